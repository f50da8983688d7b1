/*
 * Lets the user choose an icon, either a single character from a grid built from a bundled asset
 * or any typed value, and returns it to the caller as the "icon" extra with RESULT_OK. The asset
 * is chosen by a forceType extra or by device state from UserPreferences. Its text is passed
 * through TextDecoder, then Base64-decoded and gunzipped, and each char of the result becomes one
 * grid entry. Going up returns RESULT_CANCELED, and the three static methods build the asset file
 * names.
 */
package com.mc.notify.ui.appsettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import app.strings5.OnStringValueChangedListener;
import app.strings5.ViewDialogs;
import app.util.AppUtils;

import java.util.ArrayList;

import actions.TextDecoder;

public class IconUPickerActivity extends AppCompatActivity {

    /**
     * IconAdapter calls this with the entry the user tapped.
     */
    public interface IconSelectListener {
        void onIconSelected(String icon);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_icon_upicker);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // This relies on setSupportActionBar above. Without that call the action bar here would be
        // null.
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(getString(R.string.app_icon_custom));

        final int toolbarColor = androidx.core.content.ContextCompat.getColor(this, R.color.toolbarTab);

        app.util2.AppUtils.applyStatusBarColor(getWindow(), toolbarColor);

        toolbar.setBackgroundColor(toolbarColor);

        final UserPreferences userPreferences = UserPreferences.getInstance(this);

        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides the hint once a single scroll callback moves down more than 20 pixels.
                // Nothing in this screen shows it again.
                if (dy > 20)
                    IconUPickerActivity.this.findViewById(R.id.textViewHint).setVisibility(View.GONE);
            }
        });

        // forceType overrides device state: 3 forces the default asset and 1 the alternate one.
        // The value -1, used when the extra or the intent is missing, leaves the choice to
        // UserPreferences.
        int forceType = -1;

        ArrayList<String> list = new ArrayList<>();

        if (getIntent() != null)
            forceType = getIntent().getIntExtra("forceType", -1);

        String base64 = null;

        // The first matching branch wins. For example, forceType 1 with a connected device still
        // reads the default asset, because isDeviceConnected is tested before forceType 1. The
        // legacy asset is read only when no forced type or state applies.
        if (forceType == 3 || userPreferences.isDeviceConnected()) {
            base64 = app.util2.AppUtils.readAssetText(getApplicationContext(),
                    getDefaultAssetName());
        }
        else if (forceType == 1 || userPreferences.isBandOnline()) {
            base64 = app.util2.AppUtils.readAssetText(getApplicationContext(), getAltAssetName());
        } else {
            base64 = app.util2.AppUtils.readAssetText(getApplicationContext(), getLegacyAssetName());

        }

        // An empty or null read falls back to the default asset before decoding, so a failed
        // legacy or alternate read still fills the grid.
        if (TextUtils.isEmpty(base64)) {
            base64 = app.util2.AppUtils.readAssetText(getApplicationContext(), getDefaultAssetName());
        }

        // Any exception from the decoding chain is printed and leaves the list empty, so the
        // screen still opens, with no icons.
        try {

            base64 = TextDecoder.decode(base64);

            // The flag 0 is Base64.DEFAULT. A null result from gunzipOrNull skips the loop instead
            // of throwing.
            String iconUPrefixList = app.util2.AppUtils.gunzipOrNull(Base64.decode(base64, 0));

            if (iconUPrefixList != null) {
                // Each UTF-16 char becomes its own entry. For example, a decoded string of 10
                // chars gives 10 cells.
                for (int i = 0; i < iconUPrefixList.length(); i++) {
                    list.add(Character.toString(iconUPrefixList.charAt(i)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        IconAdapter ad = new IconAdapter(list, new IconSelectListener() {
            @Override
            public void onIconSelected(String icon) {
                Intent data = new Intent();

                data.putExtra("icon", icon);

                setResult(RESULT_OK, data);

                finish();
            }
        });

        // Four columns, so for example 10 entries fill three rows and the last row holds two.
        rv.setLayoutManager(new GridLayoutManager(this, 4));

        rv.setAdapter(ad);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_iconu_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The explicit cancel lets the caller tell leaving the screen apart from making a
            // selection.
            setResult(RESULT_CANCELED);

            finish();

            return true;
        }

        if (id == R.id.action_custom) {
            // Whatever value the dialog passes back is returned unchanged, under the same "icon"
            // extra that a grid pick uses.
            ViewDialogs.getInstance().showTextInputWithValue(this, getString(R.string.app_icon_custom),
                    getString(R.string.iconu_unsupported_warning), "", new OnStringValueChangedListener() {

                        @Override
                        public void onValueChanged(String value) {
                            Intent data = new Intent();

                            data.putExtra("icon", value);

                            setResult(RESULT_OK, data);

                            finish();
                        }
                    });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the legacy asset name from eight bytes. Each byte keeps the low eight bits of an
     * unsigned right shift of a fixed int, and new String decodes the bytes with the platform
     * default charset.
     */
    public static String getLegacyAssetName() {
        return new Object() {

            int t;

            public String toString() {
                byte[] buf = new byte[8];

                buf[0] = (byte) (-85497597 >>> 8);

                buf[1] = (byte) (796208802 >>> 16);

                buf[2] = (byte) (-436777361 >>> 20);

                buf[3] = (byte) (-1725426279 >>> 23);

                buf[4] = (byte) (1365404016 >>> 3);

                buf[5] = (byte) (-959842748 >>> 4);

                buf[6] = (byte) (1280366659 >>> 6);

                buf[7] = (byte) ((t = 865933922) >>> 14);

                return new String(buf);
            }
        }.toString();
    }

    /**
     * Built the same way as getLegacyAssetName. This name is also the fallback whenever the chosen
     * asset reads empty.
     */
    public static String getDefaultAssetName() {
        return new Object() {

            int t;

            public String toString() {
                byte[] buf = new byte[8];

                buf[0] = (byte) (-426140463 >>> 20);

                buf[1] = (byte) (-1018464903 >>> 8);

                buf[2] = (byte) (1441935529 >>> 20);

                buf[3] = (byte) (1530125029 >>> 16);

                buf[4] = (byte) (1024554196 >>> 11);

                buf[5] = (byte) (844605218 >>> 23);

                buf[6] = (byte) (-495341394 >>> 7);

                buf[7] = (byte) ((t = -1366751123) >>> 21);

                return new String(buf);
            }
        }.toString();
    }

    /**
     * Built the same way as the other two names, but from nine bytes.
     */
    public static String getAltAssetName() {
        return new Object() {

            int t;

            public String toString() {
                byte[] buf = new byte[9];
                buf[0] = (byte) (441473624 >>> 22);
                buf[1] = (byte) (-1365007274 >>> 21);
                buf[2] = (byte) (-1343424830 >>> 23);
                buf[3] = (byte) (1864523145 >>> 2);
                buf[4] = (byte) (-304552517 >>> 14);
                buf[5] = (byte) (1992295879 >>> 5);
                buf[6] = (byte) (1692343963 >>> 24);
                buf[7] = (byte) (453899398 >>> 19);
                buf[8] = (byte) ((t = -2102782141) >>> 4);
                return new String(buf);
            }
        }.toString();
    }
}
