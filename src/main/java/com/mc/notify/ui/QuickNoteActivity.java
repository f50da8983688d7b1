/*
 * Lets the user edit a reminder title and text stored in UserPreferences, or prefill the text from
 * a plain-text share. Both fields are loaded on create from the stored reminder description and
 * category. Each icon clears its field on long press. The floating button writes both fields back,
 * saves them, sends an action through AppUtils.sendAction and closes the screen.
 */
package com.mc.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import app.util2.AppUtils;

public class QuickNoteActivity extends AppCompatActivity {

    public EditText noteEditText;

    /**
     * Wall-clock time of the last accepted save. It starts at 0, so the first tap always passes
     * the one-second check.
     */
    public long lastSaveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_note);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.quick_note));

        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

        final EditText titleEditText = (EditText) findViewById(R.id.editTextCustomTitle);
        // The title field is backed by the stored reminder description.
        titleEditText.setText(prefs.getReminderDescription());
        findViewById(R.id.imageViewIconTitle).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                titleEditText.setText("");
                return true;
            }
        });

        this.noteEditText = (EditText) findViewById(R.id.editTextCustomText);
        // The note field is backed by the stored reminder category.
        noteEditText.setText(prefs.getReminderCategory());

        findViewById(R.id.imageViewIconText).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                QuickNoteActivity.this.noteEditText.setText("");
                return true;
            }
        });



        findViewById(R.id.fabButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // ignore taps within one second of the last save
                if ((System.currentTimeMillis() - QuickNoteActivity.this.lastSaveTime) < 1000 ) {
                    return;
                }
                // Recorded before saving; e.g. after a save at 5000 ms, a tap at 5600 ms is
                // ignored (600 < 1000) and a tap at 6100 ms proceeds.
                QuickNoteActivity.this.lastSaveTime = System.currentTimeMillis();

                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

                prefs.setReminderDescription(titleEditText.getText().toString());
                prefs.setReminderCategory(noteEditText.getText().toString());
                prefs.savePreferences(getApplicationContext());

                // Sent after savePreferences, so both values are already written when the action
                // goes out.
                AppUtils.sendAction(getApplicationContext(), "ef2491ea-f6d6-4f4c-9efa-bdcafe7f6a2a");
                QuickNoteActivity.this.finish();

            }
        });


        if (getIntent() != null) {

            String type = getIntent().getType();

            // Only a SEND intent with type exactly text/plain and a non-null EXTRA_TEXT prefills
            // the note; any other intent keeps the stored text.
            if (Intent.ACTION_SEND.equals(getIntent().getAction()) && type != null) {
                if ("text/plain".equals(type)) {
                    final String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                    if (text != null) {

                        // Posted to the view's queue, so it runs after onCreate and replaces the
                        // stored category loaded above.
                        noteEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                noteEditText.setText(text);
                            }
                        });

                    }
                }
            }


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

}
