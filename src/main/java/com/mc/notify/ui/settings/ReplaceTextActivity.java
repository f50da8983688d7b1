/*
 * Edits the user's list of find-and-replace pairs. onCreate fills replaceTexts from the saved
 * preference map and builds one row per entry; each row's views write straight into its
 * ReplaceText, so the list is the working copy while the screen is open. The list is written back
 * to preferences only when leaving through back or the home button. It can also be exported to a
 * shared JSON file or replaced by importing one. replaceTexts and containerLayout must stay in
 * step, so addRow and the remove button update both.
 */
package com.mc.notify.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.ReplaceText;
import com.mc.notify.model.UserPreferences;

import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;
import androidx.core.content.ContextCompat;
import app.report.ReplaceTextHolder;
import app.util2.IoUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.squareup.moshi.Moshi;

public class ReplaceTextActivity extends AppCompatActivity {
    /**
     * Parent of every row and separator; it is set in onCreate, so addRow must not run before
     * that.
     */
    public ViewGroup containerLayout;
    /**
     * Working list in screen order; each element is the same object its row edits.
     */
    public ArrayList<ReplaceText> replaceTexts = new ArrayList<>();

    /**
     * Rebuilds the saved map from the working list and closes the screen. Only complete entries
     * are kept, keyed by their find text, so a later duplicate replaces an earlier one: rows a→b
     * then a→c save just a→c.
     */
    public final void savePreferencesAndFinish() {
        UserPreferences preferences = UserPreferences.getInstance(this.getApplicationContext());
        HashMap<String, ReplaceText> replacements = preferences.getReplaceTexts();
        // The map is cleared and refilled before savePreferences is called, so removed rows also
        // disappear from the saved set.
        replacements.clear();

        for (ReplaceText replaceText : replaceTexts) {
            if(replaceText.isComplete()) {
                replacements.put(replaceText.getFind(), replaceText);
            }
        }

        preferences.savePreferences(getApplicationContext());

        finish();
    }


    /**
     * Writes every entry, complete or not, as JSON wrapped in ReplaceTextHolder to replace.json in
     * the cache directory, then offers it through a share sheet; errors are only printed.
     */
    public final void exportReplaceTexts () {
        try {
            File file = new File(getCacheDir(), "replace" + ".json");
            ReplaceTextHolder holder = new ReplaceTextHolder();
            holder.replaceTexts = replaceTexts;
            String json = new Moshi.Builder().build().adapter(ReplaceTextHolder.class).toJson(holder);
            // getBytes uses the platform default charset, as does new String in
            // importReplaceTexts.
            byte[] data = json.getBytes();
            IoUtils.writeBytes(file, data);
            app.util2.AppUtils.shareFile(this, file, "replace.json", "text/plain");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current list with the entries in the chosen file; on any failure a toast shows
     * the message.
     */
    public final void importReplaceTexts(Uri uri) {

        try {
            InputStream inStream = this.getContentResolver().openInputStream(uri);
            // The limit handed to readStreamToBytes is 10 × 1024 × 1024 = 10,485,760 bytes.
            byte[] data = IoUtils.readStreamToBytes(inStream, 10 * 1024 * 1024L);
            String json = new String(data);

            ReplaceTextHolder holder = (ReplaceTextHolder) new Moshi.Builder().build().adapter(ReplaceTextHolder.class).fromJson(json);

            // Clearing happens only after the JSON has been parsed, so a read or parse error
            // leaves the existing rows untouched.
            this.containerLayout.removeAllViews();
            this.replaceTexts.clear();

            if(holder != null && holder.replaceTexts != null) {
                for (ReplaceText replaceText : holder.replaceTexts) {
                    this.replaceTexts.add(replaceText);
                    // The entry is already in the list at this point, so addRow with false does
                    // not add it a second time.
                    this.addRow(replaceText, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inflates a row bound to text, wires its checkbox, both text fields and the remove button,
     * appends it plus a separator to the container, and returns the row.
     */
    public final View addRow(final ReplaceText text, boolean addToList) {

        View row = LayoutInflater.from(this).inflate(R.layout.row_replace_text, containerLayout, false);

        ((TextView) row.findViewById(R.id.textViewIn)).setText(String.valueOf(text.getFind()));
        ((TextView) row.findViewById(R.id.textViewOut)).setText(String.valueOf(text.getReplace()));

        CompoundButton checkBoxWholeWord = row.findViewById(R.id.checkboxWholeWord);
        // The checkbox shows and sets the entry's enabled flag.
        checkBoxWholeWord.setChecked(text.isEnabled());

        checkBoxWholeWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                text.setEnabled(isChecked);
            }
        });

        ViewDialogs.getInstance().bindTextInputSimple(
                row.findViewById(R.id.textViewIn),
                this,
                this.getString(R.string.replace_text_search),
                new StringValueSupplier() {
                    @Override
                    public String getValue() {
                        // An empty find text is displayed as the placeholder (A), while isEmpty
                        // still reports it as empty.
                        if (TextUtils.isEmpty(text.getFind())){
                            return "(A)";
                        }
                        return text.getFind();
                    }

                    @Override
                    public boolean isEmpty() {
                        return TextUtils.isEmpty(text.getFind());
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String newValue) {
                        text.setFind(newValue);
                    }
                },
                row.findViewById(R.id.textViewIn));

        ViewDialogs.getInstance().bindTextInputSimple(
                row.findViewById(R.id.textViewOut),
                this,
                this.getString(R.string.replace_text_replace),
                new StringValueSupplier() {
                    @Override
                    public String getValue() {
                        // The same placeholder rule applies to the replacement text, shown as (B).
                        if (TextUtils.isEmpty(text.getReplace())){
                            return "(B)";
                        }
                        return text.getReplace();
                    }

                    @Override
                    public boolean isEmpty() {
                        return TextUtils.isEmpty(text.getReplace());
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String newValue) {
                        text.setReplace(newValue);
                    }
                },
                row.findViewById(R.id.textViewOut));

        row.findViewById(R.id.buttonRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry from the list as well as the row, so it is left out of the
                // next save.
                replaceTexts.remove(text);
                ((ViewGroup) row.getParent()).removeView(row);
            }
        });

        containerLayout.addView(row);
        containerLayout.addView(LayoutInflater.from(this).inflate(R.layout.line_separator_8dp, containerLayout, false));

        // With addToList true the entry is always appended; with false it is appended only when
        // contains finds no equal entry, which avoids duplicates when the caller already added it.
        if(addToList || !replaceTexts.contains(text)) {
            replaceTexts.add(text);
        }

        return row;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10168 is the request code used when launching the import chooser; a cancelled pick is
        // ignored.
        if(requestCode == 10168 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, R.string.loading, Toast.LENGTH_LONG).show();
            this.importReplaceTexts(data.getData());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.util.AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_replace_text);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.settings_replace_text_title));

        int statusColor = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(this.getWindow(), statusColor);
        toolbar.setBackgroundColor(statusColor);

        this.containerLayout = (LinearLayout) this.findViewById(R.id.containerMain);

        // The button adds a blank entry and posts a click on its find field, so that field's click
        // handler runs after the new row is attached.
        findViewById(R.id.fabButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View row = addRow(new ReplaceText(), true);
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        row.findViewById(R.id.textViewIn).performClick();
                    }
                });
            }
        });

        UserPreferences preferences = UserPreferences.getInstance(this.getApplicationContext());
        HashMap<String, ReplaceText> replacements = preferences.getReplaceTexts();

        // Entries come from a HashMap, so their screen order follows its unspecified iteration
        // order rather than any order they were saved in.
        for(Map.Entry<String, ReplaceText> value : replacements.entrySet()) {
            if(value != null) {
                this.replaceTexts.add(value.getValue());
            }
        }

        for(ReplaceText text : this.replaceTexts) {
            this.addRow(text, false);
        }

        // With no saved entries, one blank row is added so the screen opens with something to fill
        // in.
        if(this.replaceTexts.isEmpty()){
            this.addRow(new ReplaceText(), true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_replace_text, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the list and finishes; on this path the default super handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            this.savePreferencesAndFinish();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home saves exactly as back does; export and import are the other handled menu actions.
        if (id == android.R.id.home) {
            this.savePreferencesAndFinish();
            return true;
        }
        if(id == R.id.action_export) {
            Toast.makeText(this, this.getString(R.string.send_app_logreport_generating), Toast.LENGTH_SHORT).show();
            exportReplaceTexts();
            return true;
        }
        if(id == R.id.action_import) {
            // Any file type can be picked, and read permission is flagged on both intents so the
            // returned Uri can be opened in importReplaceTexts.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.firmware_choose_file));
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            this.startActivityForResult(chooserIntent, 10168);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
