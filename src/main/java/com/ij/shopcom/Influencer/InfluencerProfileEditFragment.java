/*
 * Lets an influencer edit profile fields, pick a new profile picture and send the changes to a
 * server. onCreateView binds the views, optionally swaps labels to Hindi, fills the form from the
 * shared InfluencerHomeActivity.influencer and SharedPreferences, and wires the listeners.
 * Pressing save copies the form into the fragment's fields, stores gender and birthday locally,
 * and runs SaveUserModifiedDetailsToServer. Its background step posts a form-encoded request
 * through saveDetailsToServer, getQuery and readStream. A picked image is downscaled, shown, and
 * written to an internal file that the next opening of the form reads back.
 */
package com.ij.shopcom.Influencer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.google.android.material.textfield.TextInputLayout;
import com.ij.shopcom.Influencer.Structures.Influencer;
import com.ij.shopcom.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import static android.app.Activity.RESULT_OK;
import static android.content.Context.MODE_PRIVATE;

/**
 * Fragment holding the whole edit form. The String fields name, bio, email, cityy and address are
 * written by the save click handler, then read by saveDetailsToServer on a background thread and
 * by onPostExecute on the main thread, so they carry the submitted values between those steps.
 */
public class InfluencerProfileEditFragment extends Fragment {

    private static final String TAG = "InfluencerProfileEdit";

    ImageView imageView_toolbar_back;
    CircleImageView circleImageView_profilePic, circleImageView_editProfilePic;
    TextView textView_save;

    EditText et_username, et_name, et_bio, et_email, et_mobile, et_city, et_address;
    ImageView imageView_birthDate;
    TextView textView_birthDate;
    RadioButton rb_male, rb_female;
    /**
     * Gender and birthday as loaded from SharedPreferences when the form opens; the save handler
     * writes preferences directly and uses its own local gender, so this field keeps the opening
     * value.
     */
    String gender, bdate;

    ConstraintLayout constraintLayout_insta, constraintLayout_youtube, constraintLayout_tiktok;
    TextView textView_instaLabel, textView_youtubeLabel, textView_tiktokLabel;
    /**
     * Linked account IDs taken from the shared Influencer; they stay null when no influencer is
     * loaded, which leaves the matching link buttons enabled.
     */
    String instaId = null, youtubeId = null, tiktokId = null;

    /**
     * Preferences file "UserAdvanced" keeps gender, birthday and the picked image URI between
     * openings of this form; spedit is the one editor shared by the save handler and
     * onActivityResult.
     */
    SharedPreferences sp;
    SharedPreferences.Editor spedit;

    /**
     * influencerId is filled once from the shared Influencer and sent as the iid parameter; if the
     * influencer is missing it stays null and is sent as the text "null", because string
     * concatenation turns null into that word.
     */
    String influencerId, name = null, bio = null, email = null, cityy = null, address = null;

    /**
     * Local file path that uploadImageToS3 hands to the transfer utility as the upload source.
     */
    String selectedImagePath;
    /**
     * Progress dialog created in SaveUserModifiedDetailsToServer.onPreExecute and dismissed either
     * in onPostExecute or by the S3 transfer listener, so the listener expects a save to have
     * created it first.
     */
    ProgressDialog pd;

    CognitoCachingCredentialsProvider credentialsProvider;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Preferences must be open before setupDataToUiElements reads gender and birthday from
        // them.
        sp = Objects.requireNonNull(getActivity()).getSharedPreferences("UserAdvanced", MODE_PRIVATE);
        spedit = sp.edit();

        View v = inflater.inflate(R.layout.fragment_influencer_edit_profile, viewGroup, false);

        // View references are bound first because every later step, including the Hindi
        // relabelling, touches these fields.
        setupUiElements(v);

        // Hindi labels are applied before data is filled, so only hints and static texts change
        // and the loaded values are untouched.
        if (InfluencerHomeActivity.isHindi)
            changeUiToHindi(v);

        setupDataToUiElements();

        setupListeners();

        /**
         * save details
         * */

        textView_save.setOnClickListener(v1 -> {
            // Snapshot the form into fields; the background task reads these rather than the
            // views, since views must not be touched off the main thread.
            name = et_name.getText().toString();
            bio = et_bio.getText().toString();
            email = et_email.getText().toString();
            cityy = et_city.getText().toString();
            address = et_address.getText().toString();
            String bday = textView_birthDate.getText().toString();
            // Maps the two radio buttons to "male", "female", or "" when neither is checked; this
            // local shadows the gender field.
            String gender = rb_male.isChecked() ? "male" : rb_female.isChecked() ? "female" : "";
            spedit.putString("InfluencerGender", "" + gender);
            // An empty birthday is stored as the word "birthday", matching the default used when
            // preferences are read back, so an unset birthday looks the same both ways.
            if (bday.isEmpty())
                bday = "birthday";
            spedit.putString("InfluencerBirthday", "" + bday);
            // apply writes asynchronously, and the preferences are updated locally whether or not
            // the server save below succeeds.
            spedit.apply();

            // The dialog shown in onPreExecute is not cancelable, so it blocks further taps until
            // the result arrives.
            new SaveUserModifiedDetailsToServer(influencerId).execute();
        });

        return v;
    }

    /**
     * Looks up by id every view this class later uses; an id missing from the layout leaves its
     * field null, and a later call on it throws.
     */
    private void setupUiElements(View v) {
        imageView_toolbar_back = v.findViewById(R.id.imageView_influencer_edit_profile_toolbarBack);
        circleImageView_profilePic = v.findViewById(R.id.circleImageView_influencer_profile_pic);
        circleImageView_editProfilePic = v.findViewById(R.id.circleImageView_influencer_edit_profile_pic);

        textView_save = v.findViewById(R.id.textView_influencer_editProfile_save);

        et_username = v.findViewById(R.id.editText_influencer_editProfile_username);
        et_name = v.findViewById(R.id.editText_influencer_editProfile_name);
        et_bio = v.findViewById(R.id.editText_influencer_editProfile_bio);
        et_email = v.findViewById(R.id.editText_influencer_editProfile_email);

        et_city = v.findViewById(R.id.editText_influencer_editProfile_city);
        et_address = v.findViewById(R.id.editText_influencer_editProfile_address);

        rb_male = v.findViewById(R.id.radioButton_influencer_profileEdit_male);
        rb_female = v.findViewById(R.id.radioButton_influencer_profileEdit_female);
        textView_birthDate = v.findViewById(R.id.textView_influencer_editProfile_birthday);

        constraintLayout_insta = v.findViewById(R.id.constraintLayout_influencer_profile_instagram);
        constraintLayout_youtube = v.findViewById(R.id.constraintLayout_influencer_profile_youtube);
        constraintLayout_tiktok = v.findViewById(R.id.constraintLayout_influencer_profile_tiktok);

        textView_instaLabel = v.findViewById(R.id.textView_influencer_profile_add_insta_icon_label);
        textView_youtubeLabel = v.findViewById(R.id.textView_influencer_profile_add_youtube_icon_label);
        textView_tiktokLabel = v.findViewById(R.id.textView_influencer_profile_add_tiktok_icon_label);
    }

    /**
     * Fills the form from the shared Influencer, then from preferences and the cached image file;
     * each source has its own handling, so one failing does not stop the others.
     */
    @SuppressLint("SetTextI18n")
    private void setupDataToUiElements() {
        // A null influencer throws here and is only logged, leaving influencerId and the text
        // fields null; setText(null) then shows empty fields.
        try {
            Influencer influencer = InfluencerHomeActivity.influencer;
            influencerId = influencer.getId();
            et_username.setText("" + influencerId);
            name = influencer.getName();
            bio = influencer.getAbout();
            email = influencer.getEmail();
            cityy = influencer.getCity();
            address = influencer.getAddress();
        } catch (Exception e) {
            Log.d(TAG, "failed to fetch data : " + e.getMessage());
        }

        gender = sp.getString("InfluencerGender", "");
        bdate = sp.getString("InfluencerBirthday", "birthday");
        // set data to ui elements

        et_username.setEnabled(false);

        et_name.setText(name);
        et_bio.setText(bio);
        et_email.setText(email);

        et_city.setText(cityy);
        et_address.setText(address);

        // Any stored value other than "male" or "female", including the default "", leaves both
        // buttons unchecked.
        if (gender.equals("male"))
            rb_male.setChecked(true);
        else if (gender.equals("female"))
            rb_female.setChecked(true);

        Bitmap pic;
        try {
            // Reads the PNG written by onActivityResult; on first use the file does not exist,
            // openFileInput throws, and the layout's default image stays.
            pic = BitmapFactory.decodeStream(Objects.requireNonNull(getActivity()).openFileInput("InfluencerImageBytes"));
            circleImageView_profilePic.setImageBitmap(pic);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "unable to load profile image : " + e.getMessage());
        }

        /**
         * set profile stuff
         * */
        if (InfluencerHomeActivity.influencer != null) {
            instaId = InfluencerHomeActivity.influencer.getInstaAc();
            youtubeId = InfluencerHomeActivity.influencer.getYoutubeAc();
            tiktokId = InfluencerHomeActivity.influencer.getTiktokAc();
        }
        // A non-empty ID replaces the label and disables the layout so its click listener no
        // longer fires; an empty or null ID keeps it clickable.
        if (instaId != null && !instaId.equals("")) {
            textView_instaLabel.setText("" + instaId);
            constraintLayout_insta.setEnabled(false);
        }
        if (youtubeId != null && !youtubeId.equals("")) {
            textView_youtubeLabel.setText("" + youtubeId);
            constraintLayout_youtube.setEnabled(false);
        }
        if (tiktokId != null && !tiktokId.equals("")) {
            Log.e(TAG, "tik tok id is " + tiktokId);
            textView_tiktokLabel.setText("" + tiktokId);
            constraintLayout_tiktok.setEnabled(false);
        }
    }

    /**
     * Wires back navigation, the photo picker and the three link buttons, which each show a toast
     * naming their service.
     */
    private void setupListeners() {
        imageView_toolbar_back.setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

        circleImageView_editProfilePic.setOnClickListener(v -> {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 1 is the value onActivityResult checks to recognise this pick.
            startActivityForResult(photoPickerIntent, 1);
        });

        constraintLayout_insta.setOnClickListener(v -> Toast.makeText(getActivity(), "insta", Toast.LENGTH_SHORT).show());

        constraintLayout_youtube.setOnClickListener(v -> Toast.makeText(getActivity(), "youtube", Toast.LENGTH_SHORT).show());

        constraintLayout_tiktok.setOnClickListener(v -> Toast.makeText(getActivity(), "tiktok", Toast.LENGTH_SHORT).show());
    }

    /**
     * handles the image picked from the gallery
     * */

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // Both the request code and RESULT_OK must match; a cancelled pick returns another result
        // code and is ignored.
        if (reqCode == 1 && resCode == RESULT_OK) {
            Uri selectedImage = data.getData();

            /**
             * select from gallery
             */

            // profile pic uri
            try {
                // The first pass with inJustDecodeBounds reads only the image dimensions, so no
                // pixel memory is allocated for a possibly huge photo.
                InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImage);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(imageStream, null, options);
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;

                // The first stream was consumed by the bounds pass, so a fresh one is opened for
                // the real decode.
                imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                // Subsamples so the decode is roughly 800 px on its larger side. A 4000x3000 photo
                // gives max(5, 3) = 5, which the decoder rounds down to 4 and decodes at 1000x750.
                // Anything under 1600 px gives 0 or 1 and is decoded at full size.
                options1.inSampleSize = Math.max(imageWidth / 800, imageHeight / 800);
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options1);

                Matrix matrix = new Matrix();
                // Fits the decoded size into an 800x800 box while keeping the aspect ratio; the
                // 1000x750 bitmap gets scale 0.8 on both axes, and a 400x300 image gets scale 2,
                // so small pictures are enlarged.
                matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 800, 800), Matrix.ScaleToFit.CENTER);

                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);

                // Reads the scale factors back from the matrix to get the target size, here 1000 x
                // 0.8 = 800 by 750 x 0.8 = 600.
                int width = (int) (bitmap.getWidth() * matrixValues[Matrix.MSCALE_X]);
                int height = (int) (bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y]);

                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                circleImageView_profilePic.setImageBitmap(bitmap);

                // The source URI is stored in preferences, but the next opening of the form
                // reloads the picture from the PNG file written below, not from this URI.
                spedit.putString("InfluencerProfilePicURI", "" + selectedImage.toString()).apply();

                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect; the whole scaled bitmap
                // is encoded into memory before being written.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, blob);
                byte[] byteArray = blob.toByteArray();

                // Private mode overwrites the internal file, replacing any earlier picture.
                FileOutputStream fos = getActivity().openFileOutput("InfluencerImageBytes", MODE_PRIVATE);
                fos.write(byteArray);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all bytes; an empty stream gives
     * an empty array, and the stream is left open for the caller.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Moves Hindi strings onto the TextInputLayouts; the EditText hints are cleared first so the
     * layout's floating hint is the one shown.
     */
    private void changeUiToHindi(View v) {
        Resources res = getResources();

        TextInputLayout textInputLayout_username = v.findViewById(R.id.textInputLayout_influencer_editProfile_username);
        TextInputLayout textInputLayout_name = v.findViewById(R.id.textInputLayout_influencer_editProfile_name);
        TextInputLayout textInputLayout_bio = v.findViewById(R.id.textInputLayout_influencer_editProfile_bio);
        TextInputLayout textInputLayout_email = v.findViewById(R.id.textInputLayout_influencer_editProfile_email);
        TextView textView_linkprofile = v.findViewById(R.id.textView_influencer_editProfile_linkYourProfileText);

        et_username.setHint("");
        et_name.setHint("");
        et_bio.setHint("");
        et_email.setHint("");

        textInputLayout_username.setHint("" + res.getString(R.string.influencer_edit_profile_enterusername_hi));
        textInputLayout_name.setHint("" + res.getString(R.string.influencer_edit_profile_name_hi));
        textInputLayout_bio.setHint("" + res.getString(R.string.influencer_edit_profile_enterbio_hi));
        textInputLayout_email.setHint("" + res.getString(R.string.influencer_edit_profile_emailid_hi));

        rb_male.setText(res.getString(R.string.influencer_edit_profile_male_hi));
        rb_female.setText(res.getString(R.string.influencer_edit_profile_female_hi));

        textView_linkprofile.setText(res.getString(R.string.influencer_edit_profile_linkyourprofile_hi));
    }

    /**
     * Uploads the file at selectedImagePath with public-read access and, on completion, posts the
     * profile details again; the dialog is dismissed on either completion or failure.
     */
    public void uploadImageToS3() {
        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        String bucket = "example-bucket-02";

        // get selected image path
        String Path = selectedImagePath;

        String keyName = "/influencer_precreated_branding_content/influencerPic.png";

        TransferUtility transferUtility = new TransferUtility(s3, Objects.requireNonNull(getActivity()).getApplicationContext());
        TransferObserver observer = transferUtility.upload(bucket, keyName, new File(Path), CannedAccessControlList.PublicRead);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED and FAILED trigger any action; other transfer states pass through
                // without effect.
                if (state.equals(TransferState.COMPLETED)) {

                    String imageUrl = "https://s3-cn-north-1.amazonaws.com/bucket_name/path_to_store_in";

                    // The listener runs on the main thread, so the request goes to a thread of
                    // its own.
                    new Thread(() -> {
                        saveDetailsToServer(imageUrl);

                        // The dialog and toast must be touched on the main thread, so the worker
                        // hops back after the blocking request.
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            pd.dismiss();
                            Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                        });
                    }).start();

                } else if (state.equals(TransferState.FAILED)) {
                    // Same main-thread hop for the failure message.
                    Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "unable to upload, try again later", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
            }
        });
    }

    /* saves the modified details to the server
     */

    class SaveUserModifiedDetailsToServer extends AsyncTask<String, String, String> {

        String id;
        /**
         * Endpoint that doInBackground passes to saveDetailsToServer.
         */
        String url;

        public SaveUserModifiedDetailsToServer(String id) {
            this.id = id;
            this.url = "https://api.example/datafetch/influencerdetailsfetcher.php";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable dialog keeps the user from leaving or saving again while the
            // request runs.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("saving details...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.e(TAG, "saving details, url = " + url);
            // Blocking network call on the AsyncTask worker thread; it returns "" when the request
            // fails.
            return saveDetailsToServer(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before the result is checked, so it closes on both success and failure.
            pd.dismiss();
            Log.e(TAG, "saving details, result is = " + result);

            // Success is detected by the substring "successful" anywhere in the response. Any
            // other reply, including the "" returned on network errors, leaves the shared
            // Influencer unchanged and the form open.
            if (result.contains("successful")) {
                // The shared Influencer gets the submitted values so other screens see them
                // without fetching again.
                InfluencerHomeActivity.influencer.setName("" + name);
                InfluencerHomeActivity.influencer.setAbout("" + bio);
                InfluencerHomeActivity.influencer.setEmail("" + email);
                InfluencerHomeActivity.influencer.setCity("" + cityy);
                InfluencerHomeActivity.influencer.setAddress("" + address);

                // update data to shopcom fragment
                InfluencerShopcomFragment.textView_name.setText("" + name);

                Toast.makeText(getActivity(), "saved", Toast.LENGTH_SHORT).show();
                // Leaves the edit screen once the server has confirmed the save.
                Objects.requireNonNull(getActivity()).onBackPressed();
                onDestroy();
            }
        }
    }

    /* posts the edited details to the server and returns its response
     */

    private String saveDetailsToServer(String urlS) {
        // Builds a form-encoded POST from the fragment's fields and returns the response body with
        // line breaks removed, or "" if opening, writing or reading fails.
        Log.e(TAG, "save details to server");
        URL url = null;
        HttpURLConnection connection = null;
        String result = "";
        try {
            url = new URL("https://api.example/datafetch/influencerdetailsfetcher.php");

            connection = (HttpURLConnection) url.openConnection();
            // Read timeout is 10 s and connect timeout 15 s; hitting either throws an IOException
            // subclass, caught below, so the method returns "".
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            // Both directions are enabled: output for the form body, input for the reply.
            connection.setDoInput(true);
            connection.setDoOutput(true);

//          adding params
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("action", "update"));
            params.add(new BasicNameValuePair("iid", "" + influencerId));
            params.add(new BasicNameValuePair("name", "" + name));
            // Phone is not editable here, so it is copied from the shared Influencer, or sent
            // empty when none is loaded.
            params.add(new BasicNameValuePair("phone", InfluencerHomeActivity.influencer == null ? "" : "" + InfluencerHomeActivity.influencer.getMobileno()));
            params.add(new BasicNameValuePair("email", "" + email));
            params.add(new BasicNameValuePair("influencer_about", "" + bio));
            // bank_details is always sent empty.
            params.add(new BasicNameValuePair("bank_details", ""));
            params.add(new BasicNameValuePair("delivery_address", "" + address));
            params.add(new BasicNameValuePair("city", "" + cityy));

            OutputStream os = connection.getOutputStream();
            // The body is written as UTF-8, matching the UTF-8 percent-encoding done in getQuery.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            String query = getQuery(params);
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            // getInputStream completes the request and throws for error status codes such as 404,
            // which the IOException branch turns into "".
            InputStream in = new BufferedInputStream(connection.getInputStream());
            result = readStream(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(TAG, "malformed url, unalble to open " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "io exception, unalble to open " + e.getMessage());
        } finally {
            // Disconnect runs on success and failure; the result was already read in full, so it
            // is unaffected.
            if (connection != null)
                connection.disconnect();
        }
        Log.e(TAG, "result ready to send");
        return result;
    }

    /**
     * Joins every line of the reply with no separator, so "a\nb" becomes "ab"; it decodes with the
     * default charset, and try-with-resources closes the reader and the stream.
     */
    private String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line = "";
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the pairs as name=value with & between them, URL-encoding both sides; action=update
     * and city=New Delhi give "action=update&city=New+Delhi", and an empty list gives "".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            // The first flag keeps a leading & off the string.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    
}
