package com.mc.notify.ui.customNotification;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mc.notify.R;
import com.mc.notify.model.CustomNotification;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;

/**
 * Edits one stored custom notification in place: the friend notification ("notifyFriendMode") or
 * a battery notification, whose text holds the battery levels that fire it, kept within the
 * "levelMin".."levelMax" extras. The notification arrives as a UserPreferences extra key.
 */
public class CustomNotificationActivity extends CustomNotificationBaseActivity {
    public CustomNotification notification;

    @Override
    public void loadSettings(Bundle savedInstanceState) {
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        notification = (CustomNotification) preferences.getExtra(getIntent().getStringExtra("customNotification"));
        if (notification == null) {
            notification = preferences.newCustomNotification(this);
        }
        ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).setChecked(notification.isUseCustomVibration());
        updateVibratePatternVisibility();
        vibratePattern = notification.getVibrationPattern();
        showVibratePattern();
        ((EditText) findViewById(R.id.editTextIconRepeat)).setText(String.valueOf(notification.getRepeatCount()));
        ((EditText) findViewById(R.id.editTextDisplayCustomTitle)).setText(notification.getTitleText());
        ((EditText) findViewById(R.id.editTextDisplayText)).setText(notification.getCustomText());
    }

    @Override
    public void saveAndFinish() {
        notification.setUseCustomVibration(((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked());
        EditText pattern = findViewById(R.id.editTextVibrateCustomPattern);
        notification.setVibrationPattern(CustomVibration.parsePattern(pattern.getText().toString()));
        try {
            notification.setRepeatCount(Integer.parseInt(((EditText) findViewById(R.id.editTextIconRepeat)).getText().toString()));
        } catch (NumberFormatException e) {
            notification.setRepeatCount(0);
        }
        notification.setTitleText(((EditText) findViewById(R.id.editTextDisplayCustomTitle)).getText().toString());
        String text = ((EditText) findViewById(R.id.editTextDisplayText)).getText().toString();
        if (getIntent().hasExtra("levelMin")) {
            text = keepLevels(text, getIntent().getIntExtra("levelMin", 1), getIntent().getIntExtra("levelMax", 100));
        }
        notification.setCustomText(text);
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        setResult(RESULT_OK);
    }

    /**
     * The comma-separated battery levels within min..max, in their order; other entries dropped.
     */
    public static String keepLevels(String text, int min, int max) {
        StringBuilder levels = new StringBuilder();
        for (String part : text.split(",")) {
            try {
                int level = Integer.parseInt(part.trim());
                if (level >= min && level <= max) {
                    levels.append(levels.length() == 0 ? "" : ",").append(level);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return levels.toString();
    }
}
