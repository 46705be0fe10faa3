/*
 * Previews content picked on an earlier screen and hands it to another app for posting. onCreate
 * reads the launching intent's extras once. The content is either a device media Uri, shown in the
 * VideoView or decoded into the ImageView according to its media type, or a drawable resource id.
 * A caption is placed in the header or footer according to streamName. The post button branches on
 * the same streamName to createInstagramIntent or createAppIntent, which read the fields onCreate
 * filled in (mediaUri, image, isPickedFromDevice, mediaType), so they depend on onCreate having
 * run.
 */
package com.ij.shopcom;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreateContentPreviewActivity extends AppCompatActivity {
    /**
     * Drawable resource id of the preset image; it stays -1 when the media came from the device
     * and is only read in the other case.
     */
    Integer image = -1;
    String text, streamName, mediaType;
    /**
     * Set only on the device-picked path; otherwise it stays null and is what createAppIntent
     * attaches as the stream.
     */
    Uri mediaUri = null;
    boolean isPickedFromDevice;
    TextView tv_header,tv_footer;
    ImageView iv_contentImage;
    VideoView vv_contentVideo;
    Button bt_postNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_content_preview);

        tv_header = (TextView)findViewById(R.id.textView_createContentNewPreview_headingtext);
        iv_contentImage = (ImageView)findViewById(R.id.imageView_createContentNewPreview_previewImage);
        vv_contentVideo = (VideoView)findViewById(R.id.videoView_createContentNewPreview_previewVideo);
        tv_footer = (TextView)findViewById(R.id.textView_createContentNewPreview_footertext);
        bt_postNow = (Button)findViewById(R.id.button_newCreateContentPreview_postNow);

        // streamName defaults to "" so that, when the extra is absent, none of the branches below
        // or in the click handler match.
        Bundle extras = getIntent().getExtras();
        streamName = extras.getString("streamName","");
        isPickedFromDevice = extras.getBoolean("isPickedFromDevice");
        if(isPickedFromDevice){
            mediaType = extras.getString("pickedMediaType");
            Log.e("contentSharing", "media type = "+mediaType);
            mediaUri = Uri.parse(extras.getString("selectedMedia"));
            // pickedMediaType must be present on this path, since equals is called on it; a value
            // other than "video" or "image" fills neither view.
            if(mediaType.equals("video")){
                vv_contentVideo.setVideoURI(mediaUri);
                vv_contentVideo.setMediaController(new MediaController(this));
                vv_contentVideo.start();
                iv_contentImage.setVisibility(View.INVISIBLE);
            }else if(mediaType.equals("image")){
                InputStream stream = null;
                try {
                    // On IOException the user sees a toast and the activity finishes instead of
                    // showing an empty preview.
                    stream = getContentResolver().openInputStream(mediaUri);
                    iv_contentImage.setImageBitmap(BitmapFactory.decodeStream(stream));
                    vv_contentVideo.setVisibility(View.INVISIBLE);
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "unable to load the content", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }else {
            // getInt returns 0 when the key is missing.
            image = extras.getInt("selectedImage");
            iv_contentImage.setImageResource(image);
        }
        // The key is spelled "selecedText" and must match the sender's spelling exactly.
        text = extras.getString("selecedText");

        // The caption goes in the header for "i" and "y" and in the footer for "t"; the other text
        // view is cleared so only one caption shows.
        if(streamName.equals("i")){
            tv_header.setText(text);
            tv_footer.setText("");
        }else if(streamName.equals("t")){
            tv_header.setText("");
            tv_footer.setText(text);
        }else if(streamName.equals("y")){
            tv_header.setText(text);
            tv_footer.setText("");
        }

        bt_postNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(streamName.equals("i")){
                    createInstagramIntent("image/*",mediaUri);
                }else if(streamName.equals("t")){
                    createAppIntent("com.zhiliaoapp.musically", "video/*");
                }else if(streamName.equals("y")){
                    createAppIntent("com.google.android.youtube", mediaType + "/*");
                }
            }
        });

    }

    /**
     * Sends ACTION_SEND restricted to one package and wrapped in a chooser titled "share to ". Any
     * exception thrown while building or starting it is caught and ignored, so the tap then does
     * nothing.
     */
    private void createAppIntent(String appPackage, String type){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(appPackage);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
            startActivity(Intent.createChooser(intent, "share to "));


        }catch (Exception ex){

        }

    }

    /**
     * Builds a chooser limited to activities whose package name contains one of three names. The
     * stream is uri when the media came from the device; otherwise it is an android.resource Uri
     * rebuilt from the resource id in image. Each matching ResolveInfo becomes an explicit
     * LabeledIntent with its own label and icon; if nothing matches, no activity starts.
     */
    private void createInstagramIntent(String type,Uri uri){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        int defaultImage = image;
        Uri imageUri = null;
        if(isPickedFromDevice) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }else{
            // Create the URI from the media and add it to the intent.
            Resources resources = getResources();
            imageUri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            resources.getResourcePackageName(defaultImage) + '/' +
                            resources.getResourceTypeName(defaultImage) + '/' +
                            resources.getResourceEntryName(defaultImage));
            try {
                // Opening and closing the stream only checks that the Uri resolves; a failure is
                // printed and the Uri is attached anyway.
                getContentResolver().openInputStream(imageUri).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, "sharing something");

        List intentList = new ArrayList();
        // Lists every activity that accepts the generic share intent; the loop then keeps only the
        // wanted packages.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);
                // contains is a substring test, so any package name that includes one of these
                // strings is kept.
                if (packageName.contains("com.instagram.android") || packageName.contains("com.facebook.katana") || packageName.contains("com.twitter.android")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType(type);
                    if(isPickedFromDevice){
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    }else{
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, "sharing somthing");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    intent.setPackage(packageName);
                    intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(getPackageManager()), resolveInfo.icon));

                    Log.e("intentNames", "package name = "+packageName+"\n resinfo = "+resolveInfo.activityInfo.name);
                }
            }
            // convert intentList to array
            if(!intentList.isEmpty()) {
                System.out.println("Have Intent");
                // The first kept intent becomes the chooser's main target and the rest are passed
                // as EXTRA_INITIAL_INTENTS. With three matches, one goes in the main slot and two
                // go in the array.
                Intent chooserIntent = Intent.createChooser((Intent)intentList.remove(0), "Share to");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[])intentList.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        }
    }
}
