/*
 * Edits an AiReplySettings object carried in the intent's "dataList" parcelable list and returns
 * that list, with the contact name, as the activity result. onCreate takes the list's first
 * element, creating one when the list is missing or empty, and binds a temperature slider plus
 * tone, length, emoji and language choice rows to its setters. Nothing is persisted here; back and
 * Up both call saveAndFinish, which hands the edited list back with RESULT_OK.
 */
package com.mc.notify.ui.button;

import app.util2.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.mc.notify.R;
import com.mc.notify.model.AiReplySettings;
import com.mc.notify.model.UserPreferences;
import app.strings5.ViewDialogs;
import app.strings5.IntValueSupplier;
import app.strings5.IntSetter;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class QuickReplyAiSettingsActivity extends AppCompatActivity {

    /**
     * Only element 0 is edited; the whole list is returned, so any other elements pass back
     * unchanged.
     */
    private ArrayList dataList;
    private AiReplySettings settings;
    /**
     * Not used on this screen, only passed back in the result so the caller can tell which contact
     * the edits belong to.
     */
    private String contactName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.util.AppUtils.applyLanguage(this);

        // Checked before the layout is set, so a missing intent closes the screen without
        // inflating anything.
        if(getIntent() == null){
            finish();
            return;
        }
        setContentView(R.layout.activity_quickreply_ai_settings);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        int lightCol = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), lightCol);
        toolbar.setBackgroundColor(lightCol);

        UserPreferences.getInstance( getApplicationContext() );

        contactName = getIntent().getStringExtra( "contactName" );

        if (getIntent().getParcelableArrayListExtra("dataList") != null) {
            dataList = getIntent().getParcelableArrayListExtra("dataList");
        }
        if( dataList == null){
            dataList = new ArrayList<>();
        }
        // Adding a default object means there is always an element 0 to bind and return.
        if(dataList.isEmpty()){
            AiReplySettings cos = new AiReplySettings();
            dataList.add( cos );
        }
        Object set = dataList.get(0);
        // The cast assumes element 0 is an AiReplySettings; another type would throw
        // ClassCastException.
        settings = (AiReplySettings)set;

        Slider slider = (Slider) findViewById(R.id.sliderTemperature);
        // Set before the listener is attached, and the fromUser check below also ignores
        // programmatic changes.
        slider.setValue(settings.getTemperature());
        slider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                if(fromUser) {
                    // The float is truncated to int, so 4.0 is stored as 4.
                    settings.setTemperature((int) value);
                    updateTemperatureLabel();
                }
            }
        });
        // The slider's floating label uses the same buckets as the text view below it.
        slider.setLabelFormatter(new LabelFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return describeTemperature(value);
            }
        });
        updateTemperatureLabel();

        // The array index is what setTone stores, so index 0 means default and the last index, 13,
        // means random; reordering entries changes the meaning of saved values.
        String[] tones = new String[]{
                getString(R.string.caller_name_field_default), // Default
                getString(R.string.ai_tone_casual),
                getString(R.string.ai_tone_professional),
                getString(R.string.ai_tone_formal),
                getString(R.string.ai_tone_neutral),
                getString(R.string.ai_tone_short_direct),
                getString(R.string.ai_tone_encouraging),
                getString(R.string.ai_tone_flirty),
                getString(R.string.ai_tone_playful),
                getString(R.string.ai_tone_direct),
                getString(R.string.ai_tone_apologetic),
                getString(R.string.ai_tone_humorous),
                getString(R.string.ai_tone_excited),
                getString(R.string.random)
        };

        // Same index scheme: 0 is default and 5 is random.
        String[] lengths = new String[]{
                getString(R.string.caller_name_field_default), // Default
                getString(R.string.ai_length_short),
                getString(R.string.ai_length_medium),
                getString(R.string.ai_length_detailed),
                getString(R.string.ai_length_very_long),
                getString(R.string.random)
        };
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeTone), new IntValueSupplier() {
            @Override
            public int get() {
                return settings.getTone();
            }
        }, tones, findViewById(R.id.textViewToneValue), new IntSetter() {
            @Override
            public void set(int index) {
                settings.setTone(index);
            }
        });
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeLength), new IntValueSupplier() {
            @Override
            public int get() {
                return settings.getLength();
            }
        }, lengths, findViewById(R.id.textViewLengthValue), new IntSetter() {
            @Override
            public void set(int index) {
                settings.setLength(index);
            }
        });

        // Index 0 is default and 4 is automatic.
        String[] emojis = new String[]{
                getString(R.string.caller_name_field_default), // Default
                getString(R.string.ai_emoji_no_emojis),
                getString(R.string.ai_emoji_some_emojis),
                getString(R.string.ai_emoji_heavy),
                getString(R.string.automatic)
        };
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeEmoji), new IntValueSupplier() {
            @Override
            public int get() {
                return settings.getEmojiUse();
            }
        }, emojis, findViewById(R.id.textViewEmojiUseValue), new IntSetter() {
            @Override
            public void set(int index) {
                settings.setEmojiUse(index);
            }
        });

        List<String> languageCodes = new ArrayList<>();
        List<String> languages = new ArrayList<>();

        // Get all locales and filter to get unique language codes
        Locale[] locales = Locale.getAvailableLocales();
        List<Locale> uniqueLocales = new ArrayList<>();

        for (Locale locale : locales) {
            String languageCode = locale.getLanguage();
            // Only add if this language code hasn't been added yet
            if (!languageCode.isEmpty() && !languageCodes.contains(languageCode)) {
                languageCodes.add(languageCode);
                uniqueLocales.add(locale);
            }
        }

        // Sort locales by display name in English
        Collections.sort(uniqueLocales, new Comparator<Locale>() {
            @Override
            public int compare(Locale o1, Locale o2) {
                String name1 = o1.getDisplayLanguage(Locale.ENGLISH);
                String name2 = o2.getDisplayLanguage(Locale.ENGLISH);
                return name1.compareToIgnoreCase(name2);
            }
        });

        // Now populate the lists in sorted order
        languageCodes.clear();
        for (Locale locale : uniqueLocales) {
            languageCodes.add(locale.getLanguage());
            languages.add(locale.getDisplayLanguage(Locale.ENGLISH));
        }

        // Inserting the default entry at position 0 in both lists keeps the alignment, so choice
        // index i maps to languageCodes.get(i).
        languageCodes.add(0, "");
        languages.add(0, getString(R.string.caller_name_field_default));

        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeLanguage), new IntValueSupplier() {
            @Override
            public int get() {
                // The stored language is the English display name, so its position in languages is
                // the selected index; an empty stored name matches no entry and gives -1.
                return languages.indexOf(settings.getLanguage());
            }
        }, AppUtils.toStringArray(languages), findViewById(R.id.textViewLanguageValue), new IntSetter() {
            @Override
            public void set(int index) {
                // Index 0 clears both name and code rather than storing the default label.
                if(index == 0) {
                    settings.setLanguage("");
                    settings.setLanguageCode("");
                }else{
                    settings.setLanguage(languages.get(index));
                    settings.setLanguageCode(languageCodes.get(index));
                }
            }
        });

    }

    /**
     * Buckets: 0 is default, above 0 up to 3 is accurate, above 3 up to 6 is balanced, and
     * anything else falls into creative, e.g. 5 gives balanced and 8 gives creative.
     */
    private String describeTemperature(float value) {
        if(value == 0) {
            return getString(R.string.caller_name_field_default);
        }
        if (value > 0 && value <= 3) {
            return getString(R.string.ai_tone_accurate_predictable);
        } else if (value > 3 && value <= 6) {
            return getString(R.string.ai_tone_balanced_natural);
        } else {
            return getString(R.string.ai_tone_creative_expressive);
        }
    }

    /**
     * Reads the stored int temperature, so the text follows the truncated value rather than the
     * raw slider float.
     */
    private void updateTemperatureLabel() {
        ((TextView) findViewById(R.id.textViewTemperatureValue))
                .setText(describeTemperature(settings.getTemperature()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the edits are returned as a result instead of being dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow returns the edits the same way as the back key.
        if (id == android.R.id.home) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveAndFinish(){
        Intent data = new Intent();
        // Returns the same list object, whose element 0 now holds the edits.
        data.putParcelableArrayListExtra("dataList", dataList);

        data.putExtra( "contactName", contactName );
        setResult(RESULT_OK, data);
        finish();
    }

}
