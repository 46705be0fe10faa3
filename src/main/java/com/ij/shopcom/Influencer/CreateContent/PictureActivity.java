/*
 * Takes the "url" string from the starting intent and hands it to Picasso, which fetches and
 * decodes the image in the background and sets it on the layout's only ImageView once it is ready.
 */
package com.ij.shopcom.Influencer.CreateContent;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ij.shopcom.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the picture at the "url" extra.
 */
public class PictureActivity extends AppCompatActivity {
    ImageView imageView_picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        imageView_picture = (ImageView) findViewById(R.id.imageView_picture);

        String url = getIntent().getStringExtra("url");
        Picasso.with(this).load(url).into(imageView_picture);
    }
}
