/*
 * Shows the image at the "imageURL" extra full screen, loaded with Glide, and closes when the
 * image is tapped.
 */
package com.mc.notify.ui.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mc.notify.R;

public class ImageFullScreenActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_image_full_screen);

    ImageView imageView = findViewById(R.id.imageView);

    if (getIntent() != null) {
      String imageURL = getIntent().getStringExtra("imageURL");

      // Without the extra the view stays empty, but the tap handler below is still set, so a tap
      // still closes the screen.
      if (imageURL != null) {
        Glide.with(this).load(imageURL).into(imageView);
      }
    }

    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }


}
