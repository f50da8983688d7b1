/*
 * Plays the video at the "videoURL" extra full screen, looping, and closes on the back key.
 */
package com.mc.notify.ui.helper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mc.notify.R;

public class VideoFullScreenActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_video_full_screen);

    final VideoView videoView = (VideoView) findViewById(R.id.videoView);

    if (getIntent() != null) {
      String videoURL = getIntent().getStringExtra("videoURL");

      if (videoURL != null) {
        videoView.setVideoURI(Uri.parse(videoURL));

        // Playback starts only once the player is prepared, and looping is set on that player so
        // the clip restarts by itself.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);

            videoView.start();
          }
        });
      }
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      // Back finishes directly and reports the key as not handled; other keys get the default
      // handling.
      finish();
    } else {
      return super.onKeyDown(keyCode, paramKeyEvent);
    }

    return false;
  }
}
