/*
 * Edits a vibration pattern held as an ordered list of millisecond durations, where even positions
 * are vibrations and odd positions are pauses. onCreate loads a CustomVibration from
 * UserPreferences by the key in the intent and copies its pattern into vibratePattern. Each edit
 * (add, edit, delete, preset, random, disable) changes that list and then calls refreshView, which
 * redraws the preview bar, the rows and the add button label. Back and home write the list into
 * the CustomVibration and return RESULT_OK.
 */
package com.mc.notify.ui.customVibration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import actions.ActivityThemeHelper;


import app.strings5.ActionItem;
import app.strings5.ChoiceConsumer;
import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ActionEntry;
import app.strings5.ViewDialogs;


import com.bumptech.glide.Glide;
import com.mc.notify.R;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CustomVibrationBuilderActivity extends AppCompatActivity {

    public Button addButton;
    /**
     * Working list that ConfirmEditListener and DeleteValueListener change in place by index; its
     * length decides which rows and roles exist.
     */
    public List<Integer> vibratePattern;

    public CustomVibration customVibration;

    public int pauseColor = Color.parseColor("#ff5900");
    public int vibrateColor = Color.parseColor("#0088ff");

    /**
     * Drawn from vibratePattern by updatePreview; it must be looked up in onCreate before the
     * first refreshView.
     */
    public CustomVibrationBar previewBar;

    public final void addValue(int newValue) {

        // Uses the same 0 to 6000 ms bounds as ConfirmEditListener; out-of-range input is dropped
        // without feedback, so 6500 adds nothing.
        if(newValue < 0 || newValue > 6000) return;

        vibratePattern.add(newValue);
        refreshView();
    }

    /**
     * Lists each string of vibration_patterns_array as an ActionEntry whose type is its array
     * position. On selection, the whole pattern is replaced with the preset of that type.
     */
    public final void showPresetPicker() {

        List<ActionItem> presets = new ArrayList<>();
        String[] vibraPatterns = getResources().getStringArray(R.array.vibration_patterns_array);
        int patternNumber = 0;
        for (String pattern : vibraPatterns) {
            presets.add(new ActionEntry(patternNumber++, pattern, ""));
        }

        // The supplier reports 0 as the current choice, whatever the present pattern is.
        ViewDialogs.getInstance().showChoiceListDialog(this, new IntValueSupplier() {
            @Override
            public int get() {
                return 0;
            }
        }, getString(R.string.wakeup_vibration_pattern), presets, new ChoiceConsumer() {
            @Override
            public void accept(ActionItem item) {
                String pattern = CustomVibration.getPatternByType(item.getType());

                // Presets come back as comma-separated numbers; a result with one segment or none
                // (no comma at all) is ignored and the current pattern is kept.
                String[] segments = pattern.split(",");
                if(segments.length <= 1) return;

                vibratePattern.clear();
                for(String segment : segments) {
                    vibratePattern.add(Integer.parseInt(segment));
                }
                refreshView();
            }
        });
    }



    /**
     * Converts the list to an int array for the CustomVibration and returns RESULT_OK, which
     * CustomVibrationV2Activity checks before it takes the pattern back.
     */
    public final void saveAndExit() {
        customVibration.setPattern(app.util2.AppUtils.toIntArray(vibratePattern));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Asks before overwriting a non-empty pattern; an empty one is replaced straight away.
     * confirmRandomShort follows the same flow.
     */
    public final void confirmRandomLong() {

        if(vibratePattern.size() > 0) {
            ViewDialogs.getInstance().showMessageWithAction(this,
                    getString(R.string.notice_alert_title),
                    getString(R.string.custom_vibration_generate_random),
                    new Runnable() {
                        @Override
                        public void run() {
                            generateRandomLong();
                        }
                    });
        }
        else {
            generateRandomLong();
        }
    }

    public void generateRandomLong() {
        vibratePattern.clear();

        Random random = new Random();

        // keeps adding until the total is reached and the count is even
        int totalTime = 0;
        // i equals the list size when the condition is tested, so the loop stops only when the
        // total is at least 8000 and the size is even, which makes the last entry a pause; for
        // example, 7 entries summing 8120 still get an eighth.
        for (int i = 0; totalTime < 8000 || i % 2 == 1; i++) {
            // nextInt(1200)+10 gives 10 to 1209, and rounding down to tens keeps 10 to 1200; for
            // example, 1207 becomes 1200 and 15 becomes 10, so no step is zero.
            int value = random.nextInt(1200) + 10;
            value = value - value % 10; //accurate to tens
            vibratePattern.add(value);
            totalTime += value;
        }

        refreshView();
    }

    public final void confirmRandomShort() {

        if(vibratePattern.size() > 0) {
            ViewDialogs.getInstance().showMessageWithAction(this,
                    getString(R.string.notice_alert_title),
                    getString(R.string.custom_vibration_generate_random),
                    new Runnable() {
                        @Override
                        public void run() {
                            generateRandomShort();
                        }
                    });
        }
        else {
            generateRandomShort();
        }
    }

    /**
     * Same as generateRandomLong with a 2000 ms total; nextInt(800)+10 gives 10 to 809, and
     * rounding down to tens gives steps of 10 to 800 ms.
     */
    public void generateRandomShort() {
        vibratePattern.clear();

        Random random = new Random();

        // keeps adding until the total is reached and the count is even
        int totalTime = 0;
        for (int i = 0; totalTime < 2000 || i % 2 == 1; i++) {
            int value = random.nextInt(800) + 10;
            value = value - value % 10; //accurate to tens
            vibratePattern.add(value);
            totalTime += value;
        }

        refreshView();
    }

    /**
     * Recreates one row per entry from scratch, so each row's index matches the list position it
     * was built from.
     */
    public final void rebuildRows() {
        ViewGroup container = (ViewGroup) findViewById(R.id.containerInfo);
        container.removeAllViews();

        int index = 0;
        for(int val : vibratePattern) {
            View row = LayoutInflater.from(this).inflate(R.layout.custom_vibration2_row, container, false);

            View imageView = row.findViewById(R.id.imageViewIcon);
            View titleView = row.findViewById(R.id.textViewTitle);
            View valueView = row.findViewById(R.id.textViewValue);

            ((TextView)valueView).setText(String.valueOf(val) + " " + getString(R.string.msec));

            // even entries vibrate, odd entries pause
            String customTitle;
            // Because the role follows the position, deleting an entry flips the role of every
            // later entry.
            if(index % 2 == 0) {
                // Glide is started only while AppUtils reports the activity alive; the tint is set
                // either way.
                if(app.util.AppUtils.isActivityAlive(this))
                    Glide.with(this).load(R.drawable.app_vibrationmode).into((ImageView) imageView);
                ((ImageView) imageView).setColorFilter(vibrateColor, PorterDuff.Mode.SRC_ATOP);
                customTitle = getString(R.string.vibrate_for_title);
            }
            else  {
                if(app.util.AppUtils.isActivityAlive(this))
                    Glide.with(this).load(R.drawable.time_duration).into((ImageView) imageView);
                ((ImageView) imageView).setColorFilter(pauseColor, PorterDuff.Mode.SRC_ATOP);
                customTitle = getString(R.string.pause_for_title);
            }
            ((TextView)titleView).setText(customTitle);

            // The editor carries this row's index and role title, so its dialog edits exactly this
            // entry and is titled accordingly.
            row.setOnClickListener(new VibrationValueEditor(this, index, customTitle));

            container.addView(row);

            index++;
        }

    }





    public final void refreshView() {
        updatePreview();
        rebuildRows();

        // An even size means the next entry lands on an even position, which is a vibration; size
        // 3 ends with a vibration, so the button offers a pause.
        if(vibratePattern.size() % 2 == 0)
            addButton.setText(getString(R.string.add_new_vibration));
        else addButton.setText(getString(R.string.add_new_pause));

    }

    /**
     * A single 10 ms entry is one short vibration with no pause, so the add button offers a pause
     * next.
     */
    public void setDisabledPattern() {
        vibratePattern.clear();
        vibratePattern.add(10);
        refreshView();
    }

    public void testVibration() {
        // The copy keeps the padding out of the edited list.
        List<Integer> pattern = new ArrayList<>(vibratePattern);
        // pad to an even number of entries
        if(pattern.size() % 2 != 0)
            pattern.add(0);

        // Sends the padded pattern as an int array extra in an app broadcast; both the action and
        // the extra key are fixed identifier strings.
        Intent intent = app.util2.AppUtils.newActionIntent("e2cadd4c-959a-4a1b-914c-2a69aeb1bda7");
        intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", app.util2.AppUtils.toIntArray(pattern));
        app.util2.AppUtils.sendAppBroadcast(this, intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_custom_vibration_mi_band4);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ActivityThemeHelper.applyTheme(this, ActivityThemeHelper.getThemeSetting());

        // Without an intent there is no key to load from, so the screen closes before the toolbar
        // and rows are set up.
        if(getIntent() == null) {
            finish();
            return;
        }

        // The intent carries only a key, and the CustomVibration is fetched from UserPreferences'
        // extra store; a missing entry ends the screen because saveAndExit and the list setup need
        // it.
        String extrasKey = getIntent().getStringExtra("customVibration");
        Object info = UserPreferences.getInstance(getApplicationContext()).getExtra(extrasKey);
        customVibration = (CustomVibration) info;
        if(info == null) {
            finish();
            return;
        }
        vibratePattern = app.util2.AppUtils.toIntegerList(customVibration.getPattern());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.custom_vibration_title));

        int primaryDark = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), primaryDark);
        toolbar.setBackgroundColor(primaryDark);

        // Both views must be assigned before refreshView, which uses addButton and previewBar.
        addButton = (Button) this.findViewById(R.id.buttonAdd);
        previewBar = (CustomVibrationBar) this.findViewById(R.id.previewBar);

        refreshView();

        findViewById(R.id.buttonAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog title follows the same parity rule as refreshView.
                String title = (vibratePattern.size() % 2 == 0)?
                        getString(R.string.add_new_vibration):
                        getString(R.string.add_new_pause);

                ViewDialogs.getInstance().showNumberInputDialog(CustomVibrationBuilderActivity.this, title, getString(R.string.msec), 0, new IntSetter() {
                    @Override
                    public void set(int timeMilliseconds) {
                        // addValue applies the bounds; any exception thrown while adding is
                        // discarded.
                        try {
                            addValue(timeMilliseconds);
                        } catch (Exception pass) {
                        }
                    }
                });
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customvibration_mb4, menu);
        return true;
    }

    public final void updatePreview() {
        previewBar.setVibratePattern(vibratePattern);
    }

    /**
     * After confirmation, it clears the list and immediately saves the empty pattern, which closes
     * the screen.
     */
    public final void restoreDefaultPattern() {
        int descriptiveMessageId = R.string.vibration_restore_default_hint;
        ViewDialogs.getInstance().showMessageWithAction(CustomVibrationBuilderActivity.this,
                getString(R.string.notice_alert_title),
                getString(descriptiveMessageId), new Runnable() {
                    @Override
                    public void run() {
                        vibratePattern.clear();
                        saveAndExit();
                    }
                });
    }

    /**
     * Static forwarders to the instance methods; ConfirmEditListener and DeleteValueListener call
     * refreshActivity after changing the list.
     */
    public static void refreshActivity(CustomVibrationBuilderActivity activity) {
        activity.refreshView();
    }

    public static void addValueFor(CustomVibrationBuilderActivity activity, int newValue) {
        activity.addValue(newValue);
    }

    public static void saveAndExitActivity(CustomVibrationBuilderActivity activity) {
        activity.saveAndExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_preset_picker:
                showPresetPicker();
                return true;
            case android.R.id.home:
                saveAndExit();
                return true;
            case R.id.action_app_test:
                testVibration();
                return true;
            case R.id.action_random_long:
                confirmRandomLong();
                return true;
            case R.id.action_random_short:
                confirmRandomShort();
                return true;
            case R.id.action_restore_default_vibration:
                restoreDefaultPattern();
                return true;
            case R.id.action_disable:
                setDisabledPattern();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back saves and finishes in place of the default handling and returns false for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }




}
