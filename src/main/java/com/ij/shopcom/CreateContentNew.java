/*
 * Collects a stream, an optional caption and one media choice, then hands them to
 * CreateContentPreviewActivity as extras. onCreate reads up to six image urls, one video url and
 * up to six texts from the intent, builds tiles and radio buttons for them, then wires the
 * listeners. A tile click or a device pick writes the shared selection fields and highlights the
 * choice through markSelected, and the preview button checks those fields. A device pick goes
 * straight to openPreview, while a pre-created url is first downloaded by SaveContentToFile, whose
 * onPostExecute calls openPreview with the saved file.
 */
package com.ij.shopcom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ij.shopcom.Influencer.InfluencerMyStoreAdapter;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lets the influencer pick a stream, one of the product's pre-created texts and an image (a
 * pre-created one, or media picked from the device), then opens CreateContentPreviewActivity.
 * The pre-created contents come as extras from InfluencerMyStoreAdapter; opened without extras
 * only the device pick is offered.
 */
public class CreateContentNew extends AppCompatActivity {

    /**
     * Matched in onActivityResult to recognise the media picker's answer.
     */
    private static final int PICK_MEDIA_REQUEST = 12;

    RadioGroup radioGroup_stream;
    LinearLayout linearLayout_images;
    TextView textView_pickFromDevice;
    RadioGroup radioGroup_texts;
    Button button_preview;

    /**
     * Used only in the saved file's name; a missing extra puts "null" into that name.
     */
    String productId;
    /**
     * Only extras that were present are kept, so indices are compacted: if createContentImg2 is
     * missing, createContentImg3 sits at index 1.
     */
    ArrayList<String> preCreatedImages;
    String preCreatedVideo;
    ArrayList<String> preCreatedTexts;

    /**
     * The chosen media: either a pre-created url (selectedUrl, its tile index in
     * selectedUrlIndex) or a picked device uri (pickedMediaUri). selectedMediaType is "image" or
     * "video", as the preview reads it.
     */
    View selectedMediaView;
    String selectedUrl;
    /**
     * Also names the saved file, and the video tile uses preCreatedImages.size(), so it never
     * clashes with an image: with 4 images the video is index 4, saved as
     * createContent<productId>_4.mp4.
     */
    int selectedUrlIndex;
    Uri pickedMediaUri;
    String selectedMediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_content_new);

        radioGroup_stream = (RadioGroup) findViewById(R.id.radioGroup_createContentNew_stream);
        linearLayout_images = (LinearLayout) findViewById(R.id.linearLayout_createContentNew_images);
        textView_pickFromDevice = (TextView) findViewById(R.id.textView_createContentNew_pickFromDevice);
        radioGroup_texts = (RadioGroup) findViewById(R.id.radioGroup_createContentNew_texts);
        button_preview = (Button) findViewById(R.id.button_createContentNew_preview);

        // Missing extras read as null and are skipped, so a short content list just offers fewer
        // choices.
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        preCreatedImages = new ArrayList<>();
        // Keys run from 1 to 6 inclusive; any higher-numbered extra is not read.
        for (int i = 1; i <= 6; i++) {
            String image = intent.getStringExtra("createContentImg" + i);
            if (image != null)
                preCreatedImages.add(image);
        }
        preCreatedVideo = intent.getStringExtra("createContentVid1");
        preCreatedTexts = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            String text = intent.getStringExtra("createContenttext" + i);
            if (text != null)
                preCreatedTexts.add(text);
        }

        setupImages();
        setupTexts();
        setupListeners();
    }

    /**
     * One tile per pre-created image, in the order received, then a "Video" tile when a video
     * came too.
     */
    private void setupImages() {
        // 96 dp and 6 dp turned into pixels; the cast truncates, so at density 2.75 a tile is 264
        // px and the margin 16 px (16.5 cut down).
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);

        for (int i = 0; i < preCreatedImages.size(); i++) {
            // Final copies so the anonymous listener can capture them; index is the tile's
            // position, later used in the file name.
            final int index = i;
            final ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(padding, padding, padding, padding);
            imageView.setLayoutParams(params);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The same plain colour markSelected restores, so every tile starts in the unselected
            // look.
            imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.back_net_banking));
            // The url goes through modifyDropboxUrl here, as it does before SaveContentToFile
            // downloads it.
            Picasso.with(this).load(InfluencerMyStoreAdapter.modifyDropboxUrl(preCreatedImages.get(i))).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPreCreatedMedia(imageView, preCreatedImages.get(index), index, "image");
                }
            });
            linearLayout_images.addView(imageView);
        }

        if (preCreatedVideo != null) {
            final TextView textView_video = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(padding, padding, padding, padding);
            textView_video.setLayoutParams(params);
            textView_video.setGravity(Gravity.CENTER);
            textView_video.setText("Video");
            textView_video.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            textView_video.setBackgroundColor(ContextCompat.getColor(this, R.color.back_net_banking));
            textView_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The video's index is the image count, one past the last image tile.
                    selectPreCreatedMedia(textView_video, preCreatedVideo, preCreatedImages.size(), "video");
                }
            });
            linearLayout_images.addView(textView_video);
        }

        // Given the same plain background so markSelected can switch it like any tile.
        textView_pickFromDevice.setBackgroundColor(ContextCompat.getColor(this, R.color.back_net_banking));
    }

    /**
     * One radio button per pre-created text; at most one can be checked.
     */
    private void setupTexts() {
        for (String text : preCreatedTexts) {
            RadioButton radioButton = new RadioButton(this);
            // An id lets the preview handler reach the checked button with
            // findViewById(getCheckedRadioButtonId()).
            radioButton.setId(View.generateViewId());
            radioButton.setText(text);
            radioGroup_texts.addView(radioButton);
        }
    }

    private void setupListeners() {
        textView_pickFromDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                startActivityForResult(intent, PICK_MEDIA_REQUEST);
            }
        });

        button_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, stream first and then media; the first one missing shows
                // its toast and stops.
                String streamName = getStreamName();
                if (streamName == null) {
                    Toast.makeText(CreateContentNew.this, "choose a stream", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedMediaView == null) {
                    Toast.makeText(CreateContentNew.this, "choose an image", Toast.LENGTH_SHORT).show();
                    return;
                }
                // No text chosen sends none, and the preview shows no caption.
                String text = null;
                // With nothing checked the id is -1, findViewById returns null for it, and text
                // stays null.
                RadioButton radioButton_text = (RadioButton) findViewById(radioGroup_texts.getCheckedRadioButtonId());
                if (radioButton_text != null)
                    text = radioButton_text.getText().toString();

                // selectPreCreatedMedia clears pickedMediaUri, so a non-null value means the
                // latest choice was a device pick.
                if (pickedMediaUri != null) {
                    openPreview(streamName, pickedMediaUri, selectedMediaType, text);
                } else {
                    // A pre-created image is saved to a file first. Run on the pool so it does not
                    // wait behind other serial tasks.
                    new SaveContentToFile(selectedUrl, selectedUrlIndex, selectedMediaType, streamName, text)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Returns the checked stream's code, or null when none is checked.
     */
    private String getStreamName() {
        int checkedId = radioGroup_stream.getCheckedRadioButtonId();
        // None checked gives -1, which matches no button and falls through to null.
        if (checkedId == R.id.radioButton_createContentNew_streamI)
            return "i";
        else if (checkedId == R.id.radioButton_createContentNew_streamT)
            return "t";
        else if (checkedId == R.id.radioButton_createContentNew_streamY)
            return "y";
        return null;
    }

    /**
     * Clearing pickedMediaUri makes the preview button download this url instead of sending an
     * earlier device pick.
     */
    private void selectPreCreatedMedia(View view, String url, int index, String mediaType) {
        selectedUrl = url;
        selectedUrlIndex = index;
        pickedMediaUri = null;
        selectedMediaType = mediaType;
        markSelected(view);
    }

    /**
     * The chosen tile turns gold; the one chosen before goes back to the plain background.
     */
    private void markSelected(View view) {
        if (selectedMediaView != null)
            selectedMediaView.setBackgroundColor(ContextCompat.getColor(this, R.color.back_net_banking));
        selectedMediaView = view;
        selectedMediaView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorMaterialDesignGold));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick has another result code and leaves the previous choice as it was.
        if (requestCode == PICK_MEDIA_REQUEST && resultCode == RESULT_OK) {
            pickedMediaUri = data.getData();
            // The preview plays "video" and shows anything else as "image".
            String type = getContentResolver().getType(pickedMediaUri);
            if (type != null && type.startsWith("video"))
                selectedMediaType = "video";
            else
                selectedMediaType = "image";
            // Cleared so the selection fields describe only the device pick.
            selectedUrl = null;
            // Highlighting the device-pick view also sets selectedMediaView, which the preview
            // button requires.
            markSelected(textView_pickFromDevice);
        }
    }

    /**
     * The preview reads a media file only on its device path, so a saved pre-created image is
     * sent that way too, as a file uri.
     */
    private void openPreview(String streamName, Uri mediaUri, String mediaType, String text) {
        Intent intent = new Intent(CreateContentNew.this, CreateContentPreviewActivity.class);
        // The key names must match what the receiving activity reads, so renaming one here breaks
        // the hand-off.
        intent.putExtra("streamName", streamName);
        intent.putExtra("isPickedFromDevice", true);
        intent.putExtra("pickedMediaType", mediaType);
        intent.putExtra("selectedMedia", mediaUri.toString());
        intent.putExtra("selecedText", text);
        startActivity(intent);
    }

    /**
     * Downloads a pre-created content to a file (external files when the SD card is mounted,
     * else the cache) and then opens the preview with it. On failure it only says so.
     */
    private class SaveContentToFile extends AsyncTask<String, String, File> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread; not
         * cancelable, so the user waits for the download to end.
         */
        ProgressDialog pd;
        String url;
        int index;
        String mediaType;
        String streamName;
        String text;

        /**
         * Inputs are captured at click time, so picking again during a download does not change
         * what this task saves or sends.
         */
        public SaveContentToFile(String url, int index, String mediaType, String streamName, String text) {
            this.url = url;
            this.index = index;
            this.mediaType = mediaType;
            this.streamName = streamName;
            this.text = text;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CreateContentNew.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected File doInBackground(String... strings) {
            // A card reported present selects the app's external files directory, otherwise the
            // internal cache directory.
            File dir = CheckForSDCard.isSDCardPresent() ? getExternalFilesDir(null) : getCacheDir();
            // The name depends only on product and index, so saving the same content again
            // overwrites the earlier file, e.g. createContentP7_2.jpg for index 2 of product P7.
            File file = new File(dir, "createContent" + productId + "_" + index
                    + (mediaType.equals("video") ? ".mp4" : ".jpg"));

            HttpURLConnection conn = null;
            try {
                URL url2 = new URL(InfluencerMyStoreAdapter.modifyDropboxUrl(url));
                conn = (HttpURLConnection) url2.openConnection();
                // Gives up after 15 s without a connection or 10 s without data; a timeout is an
                // IOException and ends in the null return.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);

                InputStream in = new BufferedInputStream(conn.getInputStream());
                OutputStream out = new FileOutputStream(file);
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
                return file;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("CreateContentNew", "malformed url, unalble to open " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("CreateContentNew", "io exception, unalble to save " + e.getMessage());
            } finally {
                // Runs on success and failure alike, so the connection is always released.
                if (conn != null)
                    conn.disconnect();
            }
            // Reached only after a caught exception; null makes onPostExecute show the failure
            // toast.
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Dismissed before either outcome, so the dialog does not stay up.
            pd.dismiss();
            if (file == null) {
                Toast.makeText(CreateContentNew.this, "unable to load the content", Toast.LENGTH_SHORT).show();
                return;
            }
            openPreview(streamName, Uri.fromFile(file), mediaType, text);
        }
    }
}
