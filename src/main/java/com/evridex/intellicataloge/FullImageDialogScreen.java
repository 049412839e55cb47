package com.evridex.intellicataloge;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import unnamed.ImageLoader2;
import unnamed.ImageOptions;

/**
 * Shows one image full screen, either from a local path or through ImageLoader2.
 */
public class FullImageDialogScreen extends AppCompatActivity {
    String imageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the view
        setContentView(R.layout.activity_full_image_dialog);
        ImageView imageView = (ImageView) findViewById(R.id.fullImageView);
        ImageView bottomImage = (ImageView) findViewById(R.id.imgSelectedOne);

        // Retrieving Bundle extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String picturePath = extras.getString("picturePath");
            imageUrl = extras.getString("url");
            // A local path with no "url" extra is shown directly. Otherwise the loader gets
            // the url and falls back to no_product.
            if (picturePath != null && imageUrl == null) {
                imageView.setImageURI( Uri.parse( picturePath) );
            } else {
                ImageLoader2.with(this).load(imageUrl).apply(new ImageOptions().placeholder(R.drawable.no_product).error(R.drawable.no_product)).into(imageView);
            }
        }

        bottomImage.requestFocus();
    }

    public void performClose(View view) {
       finish();
    }
}
