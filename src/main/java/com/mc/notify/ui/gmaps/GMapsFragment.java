/*
 * A settings screen for navigation notifications from a maps app. It shows switches and pickers
 * whose values are read from the shared UserPreferences singleton and written back to it, with a
 * save after each change. initView wires the rows. Changes made in child activities come back
 * through onActivityResult, keyed by the same request codes used to launch them, and the matching
 * summary row is then refreshed. Helper methods recompute which sections are visible from
 * preferences, and the anonymous listeners reach the views through static accessors that all
 * return the fragment's rootView.
 */
package com.mc.notify.ui.gmaps;

import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mc.notify.R;
import com.mc.notify.helper.googlemaps.model.NavData;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;

import app.check.NotificationBaseFragment;
import app.check.ReminderListCallbacks;

import util.ImageFilters;

import app.codec2.AppConstants;


import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ItemClickListener;
import app.strings5.ViewDialogs;

public class GMapsFragment extends NotificationBaseFragment
{
    /**
     * The contract the host context must satisfy. It adds nothing to ReminderListCallbacks, and
     * onAttach enforces it.
     */
    public interface GMapsFragmentListener extends ReminderListCallbacks
    {
    }

    /**
     * Set in onAttach to the host context and cleared in onDetach, so it is null while the
     * fragment is detached.
     */
    public GMapsFragmentListener listener;

    public GMapsFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle. No argument is read, because the
     * getArguments check in onCreate has an empty body.
     */
    public static GMapsFragment newInstance()
    {
        GMapsFragment fragment = new GMapsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View fragMain = inflater.inflate(R.layout.fragment_gmaps, container, false);
        // These three sections start hidden. The updateView runnable in initView shows
        // containerMapsSettings, updateRemindModeVisibility shows the unsupported note, and the
        // callback from sendActionForResult shows the warning.
        fragMain.findViewById(R.id.containerMapsSettings).setVisibility(View.GONE);
        fragMain.findViewById(R.id.textViewKeepScreenOnBandUnsupported).setVisibility(View.GONE);
        fragMain.findViewById(R.id.containerNotificationWarning).setVisibility(View.GONE);
        return fragMain;
    }

    /**
     * Shows the haptic pattern preference, rendered by NavData.formatFields, in the title value
     * row. It is called again after the chooser returns under request code 10068.
     */
    public final void refreshTitleValue(View rootView){
        final UserPreferences preferences = UserPreferences.getInstance(getContext());
        TextView textViewPatternValue = (TextView) rootView.findViewById(R.id.textViewTitleValue);
        textViewPatternValue.setText(NavData.formatFields(getContext(), preferences.getHapticPattern()));
    }

    /**
     * Shows the LED pattern preference, rendered by NavData.formatFields, in the text value row.
     * It is called again after the chooser returns under request code 10069.
     */
    public final void refreshTextValue(View rootView){
        final UserPreferences preferences = UserPreferences.getInstance(getContext());
        TextView textViewPatternValue = (TextView) rootView.findViewById(R.id.textViewTextValue);
        textViewPatternValue.setText(NavData.formatFields(getContext(), preferences.getLedPattern()));
    }

    /**
     * Finds every row under the inherited rootView field and returns the view argument unchanged.
     */
    @Override
    public View initView(View view)
    {
        final UserPreferences preferences = UserPreferences.getInstance(getContext());
        final ImageView imageView = (ImageView)rootView.findViewById(R.id.imageViewGMapsIcon);
        try
        {
            // Looks up the maps app's installed package so that Glide can load its launcher icon
            // into the header image.
            PackageManager pm = getContext().getPackageManager();
            int PKG_Flags = PackageManager.GET_META_DATA;
            ApplicationInfo pi = pm.getApplicationInfo("com.google.android.apps.maps", PKG_Flags);
            Drawable icon = pm.getApplicationIcon(pi);
            Glide.with(getContext()).load(icon).into(imageView);
        }
        catch (Throwable e)
        {
            // Google Maps not installed: keep the default icon
        }

        // Recomputes the state that depends on the master switch. When notify-on-disconnect is on,
        // the settings container shows and the icon is in colour; when it is off, the container
        // hides and the icon is greyed. The runnable is passed to bindCheckedChange as its last
        // argument.
        final Runnable updateView = new Runnable()
        {
            @Override
            public void run()
            {
                final UserPreferences preferences = UserPreferences.getInstance(getContext());
                final ImageView imageView = (ImageView)getMapsView(GMapsFragment.this).findViewById(R.id.imageViewGMapsIcon);
                if (preferences.isNotifyOnDisconnect())
                {
                    getSettingsView(GMapsFragment.this).findViewById(R.id.containerMapsSettings).setVisibility(View.VISIBLE);
                    ImageFilters.clearGrayscale(imageView);
                }
                else
                {
                    getHiddenSettingsView(GMapsFragment.this).findViewById(R.id.containerMapsSettings).setVisibility(View.GONE);
                    ImageFilters.applyGrayscale(imageView);
                }
            }
        };

        // The master switch starts from isNotifyOnDisconnect, and each toggle stores the new value
        // and saves at once.
        ViewDialogs.getInstance().bindCheckedChange(
            rootView.findViewById(R.id.relativeEnable),
            rootView.findViewById(R.id.switchEnable),
            preferences.isNotifyOnDisconnect(),
            new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    final UserPreferences preferences = UserPreferences.getInstance(getContext());
                    preferences.setNotifyOnDisconnect(isChecked);
                    preferences.savePreferences(getContext());
                }
            },
            updateView
        );

        // This switch is backed by the notify-on-connect preference and only persists its value;
        // nothing else on the screen reads it here.
        ViewDialogs.getInstance().bindCheckedChangeDefault(
            rootView.findViewById(R.id.relativeIgnoreOtherNotif),
            rootView.findViewById(R.id.switchIgnoreOtherAppNotif),
            preferences.isNotifyOnConnect(),
            new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    final UserPreferences preferences = UserPreferences.getInstance(getContext());
                    preferences.setNotifyOnConnect(isChecked);
                    preferences.savePreferences(getContext());
                }
            }
        );

        // This switch stores the battery-alert flag, then reapplies remind-mode visibility,
        // because the remind row is hidden while the flag is on.
        ViewDialogs.getInstance().bindCheckedChangeDefault(
            rootView.findViewById(R.id.relativeDisplayKeepOn),
            rootView.findViewById(R.id.switchDisplayKeepDisplayOn),
            preferences.isBatteryAlert(),
            new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    final UserPreferences preferences = UserPreferences.getInstance(getContext());
                    preferences.setBatteryAlert(isChecked);
                    preferences.savePreferences(getContext());
                    GMapsFragment.refreshRemindModeVisibility(GMapsFragment.this, getRemindModeView(GMapsFragment.this));
                }
            }
        );

        // Visibility is applied before the number input is bound, so the remind row starts in the
        // state that matches the stored flag.
        updateRemindModeVisibility(rootView);
        // Binds the reminder interval input. The supplier reads the current poll interval on each
        // call. The setter stores and saves the new value, then rebuilds the summary text. The
        // last two arguments are null and an empty string.
        ViewDialogs.getInstance().bindNumberInputDefault(rootView.findViewById(R.id.relativeRemindMode), getContext(), getString(R.string.remind_every), new IntValueSupplier()
            {
                @Override
                public int get()
                {
                    return UserPreferences.getInstance(getContext()).getPollInterval();
                }
            },
            new IntSetter()
            {
                @Override
                public void set(int value)
                {
                    UserPreferences preferences = UserPreferences.getInstance(getContext());
                    preferences.setPollInterval(value);
                    preferences.savePreferences(getContext());
                    refreshRemindModeText(GMapsFragment.this, getRemindTextView(GMapsFragment.this));
                }
            },
            null
            ,""
        );

        // Fills the summary once at start-up; later updates come from the IntSetter above.
        updateRemindModeText(rootView);

        // Opens the field chooser with the current haptic pattern as the items extra. Its result
        // returns under request code 10068, which onActivityResult must match.
        ViewDialogs.getInstance().setClickRunnable(rootView.findViewById(R.id.relativeTitle),
            new Runnable()
            {
                @Override
                public void run()
                {
                    UserPreferences preferences = UserPreferences.getInstance(getContext());
                    Intent selectFields = new Intent(getContext(), GMapsFieldsChooserActivity.class);
                    selectFields.putExtra("items", preferences.getHapticPattern());
                    startActivityForResult(selectFields, 10068);
                }
            }
        );
        refreshTitleValue(rootView);

        // Same chooser for the LED pattern. Its result returns under request code 10069.
        ViewDialogs.getInstance().setClickRunnable(rootView.findViewById(R.id.relativeText),
            new Runnable()
            {
                @Override
                public void run()
                {
                    UserPreferences preferences = UserPreferences.getInstance(getContext());
                    Intent selectFields = new Intent(getContext(), GMapsFieldsChooserActivity.class);
                    selectFields.putExtra("items", preferences.getLedPattern());
                    startActivityForResult(selectFields, 10069);
                }
            }
        );
        refreshTextValue(rootView);

        rootView.findViewById(R.id.relativeIcons).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent mainActivityIntent = new Intent(getContext(), GMapsIconActivity.class);
                    startActivity(mainActivityIntent);
                }
            }
        );

        // This row launches the same GMapsIconActivity as the icons row.
        rootView.findViewById(R.id.relativeVibrations).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent mainActivityIntent = new Intent(getContext(), GMapsIconActivity.class);
                    startActivity(mainActivityIntent);
                }
            }
        );

        // Hands a fixed web address to the system with ACTION_VIEW, so any app that handles that
        // intent may open it.
        rootView.findViewById(R.id.relativeHelpTranslate).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v2)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.maker.example/link/translateMaps.php"));
                    startActivity(intent);
                }
            }
        );


        rootView.findViewById(R.id.relativeHelp).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v2)
                {
                    // Builds a fixed suffix string from a byte table inside an anonymous object's
                    // toString. new String(bytes) decodes with the platform default charset. The
                    // seed field is only assigned.
                    String text = new Object()
                    {
                        public int seed;

                        @Override
                        public String toString()
                        {
                            byte[] bs = new byte[26];
                            bs[0] = (byte) (-1724612952 >>> 15);
                            bs[1] = (byte) (-787035361 >>> 9);
                            bs[2] = (byte) (-1716434994 >>> 18);
                            bs[3] = (byte) (256707460 >>> 3);
                            bs[4] = (byte) (-613404877 >>> 8);
                            bs[5] = (byte) (-896420081 >>> 10);
                            bs[6] = (byte) (1712761665 >>> 20);
                            bs[7] = (byte) (1815634597 >>> 15);
                            bs[8] = (byte) (486093255 >>> 22);
                            bs[9] = (byte) (452726233 >>> 19);
                            bs[10] = (byte) (-2089749475 >>> 19);
                            bs[11] = (byte) (-235979329 >>> 2);
                            bs[12] = (byte) (-416689268 >>> 10);
                            bs[13] = (byte) (1778282547 >>> 24);
                            bs[14] = (byte) (-1221798932 >>> 13);
                            bs[15] = (byte) (1770069044 >>> 24);
                            bs[16] = (byte) (1876790925 >>> 10);
                            bs[17] = (byte) (-1943394219 >>> 21);
                            bs[18] = (byte) (-817783526 >>> 6);
                            bs[19] = (byte) (1446589572 >>> 7);
                            bs[20] = (byte) (-2004742661 >>> 5);
                            bs[21] = (byte) (871419356 >>> 5);
                            bs[22] = (byte) (787310267 >>> 24);
                            bs[23] = (byte) (-1931422462 >>> 17);
                            bs[24] = (byte) (2017150955 >>> 11);
                            seed = 1909253898;
                            bs[25] = (byte) (1909253898 >>> 4);
                            return new String(bs);
                        }
                    }.toString();

                    // Opens the in-app browser with three extras under fixed string keys: the help
                    // title, the integer 2, and the supported-version value from AppConstants
                    // joined to the suffix built above.
                    Intent intent = new Intent(getContext(), WebBrowserActivity.class);
                    intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                    intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                    intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getSupportedVersion() + text);
                    startActivity(intent);
                }
            }
        );

        // The dismiss button only hides the warning container and stores nothing, so a later run
        // of initView can show the warning again.
        rootView.findViewById(R.id.buttonWarningNotificationFailed).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v2)
                {
                    getWarningView(GMapsFragment.this)
                        .findViewById(R.id.containerNotificationWarning)
                        .setVisibility(View.GONE);
                }
            }
        );

        // Sends an action through sendActionForResult with two fixed keys and an argument of 1000.
        // The callback sets the visibility of the warning banner from the reply.
        app.util2.AppUtils.sendActionForResult(getContext(), "adef7e89-3ced-4877-913c-60ca78202524", "66098c72-321b-46ac-9223-0261aacdaa51", new ItemClickListener<Intent, Boolean>(){
            @Override
            public void onItemClick(final Intent data, Boolean value){
                // This relies on short-circuit evaluation. When value is false, data is never
                // read, result is false, and the warning becomes visible. When value is true but
                // the result extra is missing, the default false also shows the warning.
                final boolean result = value && data.getBooleanExtra("result", false);
                AppUtils.runOnActivityUi(getActivity(), new Runnable(){
                    @Override
                    public void run(){
                        getWarningContainerView(GMapsFragment.this).findViewById(R.id.containerNotificationWarning).setVisibility(result ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }, 1000);
        // Shows a one-off notice when the device model flag is set. It appears on each initView
        // while isGtrModel holds.
        if (preferences.isGtrModel())
            ViewDialogs.getInstance().showNoticeDialog(getContext(), getString(R.string.notify_zeppos_gmaps));

        hideUnsupportedOptions();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching throws a RuntimeException that
        // names the missing interface.
        if (context instanceof GMapsFragment.GMapsFragmentListener) {
            listener = (GMapsFragment.GMapsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement " + GMapsFragment.GMapsFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Each accepted result writes the returned result extra into the matching pattern
        // preference, saves it, and refreshes that row. Cancelled results and other request codes
        // fall through untouched.
        if (requestCode == 10068 && resultCode == Activity.RESULT_OK)
        {
            UserPreferences preferences = UserPreferences.getInstance(getContext());
            preferences.setHapticPattern(data.getStringExtra("result"));
            preferences.savePreferences(getContext());
            refreshTitleValue(rootView);
        }
        else if (requestCode == 10069 && resultCode == Activity.RESULT_OK)
        {
            UserPreferences preferences = UserPreferences.getInstance(getContext());
            preferences.setLedPattern(data.getStringExtra("result"));
            preferences.savePreferences(getContext());
            refreshTextValue(rootView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This accessor and the others like it below all return the same rootView. The anonymous
     * listeners use them to reach the fragment's views.
     */
    public static View getMapsView(GMapsFragment mapsFragment)
    {
        return mapsFragment.rootView;
    }

    public static View getSettingsView(GMapsFragment mapsFragment)
    {
        return mapsFragment.rootView;
    }

    public static View getHiddenSettingsView(GMapsFragment mapsFragment)
    {
        return mapsFragment.rootView;
    }

    /**
     * With battery alert on, the remind row and its divider hide, and the unsupported note shows
     * only on legacy firmware. With it off, the row and divider return and the note is always
     * hidden.
     */
    public final void updateRemindModeVisibility(View rootView)
    {
        UserPreferences preferences = UserPreferences.getInstance(getContext());
        if (preferences.isBatteryAlert())
        {
            rootView.findViewById(R.id.relativeRemindMode).setVisibility(View.GONE);
            rootView.findViewById(R.id.lineRemindMode).setVisibility(View.GONE);
            if (preferences.isLegacyFirmware())
                rootView.findViewById(R.id.textViewKeepScreenOnBandUnsupported).setVisibility(View.VISIBLE);
            else
                rootView.findViewById(R.id.textViewKeepScreenOnBandUnsupported).setVisibility(View.GONE);
        }
        else
        {
            rootView.findViewById(R.id.relativeRemindMode).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lineRemindMode).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.textViewKeepScreenOnBandUnsupported).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the remind summary from the maps_remind_distance format, passing the poll interval as
     * a string argument. If formatting throws, the English fallback is used, so an interval of 200
     * gives "Remind every 200 meters or when next direction change".
     */
    @SuppressLint("StringFormatInvalid")
    public final void updateRemindModeText(View rootView)
    {
        UserPreferences preferences = UserPreferences.getInstance(getContext());
        TextView textViewRepeat = (TextView)rootView.findViewById(R.id.textViewRemindModeValue);
        try
        {
            textViewRepeat.setText(String.format(getString(R.string.maps_remind_distance), String.valueOf(preferences.getPollInterval())));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            textViewRepeat.setText(String.format("Remind every %s meters or when next direction change", String.valueOf(preferences.getPollInterval())));
        }
    }

    /**
     * Used by the battery-alert listener. The refresh helpers below only forward to the matching
     * instance method on the given fragment.
     */
    public static View getRemindModeView(GMapsFragment fragment){
        return fragment.rootView;
    }

    public static void refreshRemindModeVisibility(GMapsFragment fragment, View view1){
        fragment.updateRemindModeVisibility(view1);
    }

    /**
     * Used by the interval setter to reach the summary TextView after a new value is saved.
     */
    public static View getRemindTextView(GMapsFragment fragment){
        return fragment.rootView;
    }

    public static void refreshRemindModeText(GMapsFragment fragment, View view){
        fragment.updateRemindModeText(view);
    }

    /**
     * Both warning accessors return rootView, which contains containerNotificationWarning. One
     * serves the dismiss button and the other the sendActionForResult callback.
     */
    public static View getWarningView(GMapsFragment gMapsFragment){
        return gMapsFragment.rootView;
    }

    public static View getWarningContainerView(GMapsFragment gMapsFragment){
        return gMapsFragment.rootView;
    }
}
