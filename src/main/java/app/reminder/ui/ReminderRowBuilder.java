/*
 * Builds one list-row view for a reminder. It inflates the row layout and fills in the title, the
 * time range or start time, the repeat interval and the repeat days, then wires the enable switch.
 * describeRepeatDays produces an HTML string of weekday names in which repeating days are wrapped
 * by boldText in a coloured bold tag, and createRowView renders it through Html.fromHtml. Toggling
 * the switch updates the reminder, shows a message and saves preferences. When the reminder has a
 * key, the toggle also broadcasts an action intent carrying that key, rotates its stored address
 * and saves again.
 */
package app.reminder.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.tables4.ByteTables;
import app.util2.AppUtils;

import com.bumptech.glide.Glide;
import com.mc.notify.R;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * responsible for creating and rendering views corresponding to reminders
 */
public class ReminderRowBuilder {

    /**
     * Fixed at construction from the default locale's calendar. It decides whether Sunday leads or
     * ends the weekday list.
     */
    public final boolean sundayFirst ;

    public ReminderRowBuilder(){
        sundayFirst=  Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
    }

    public final String describeRepeatDays(Context context, Reminder reminder) {
        // Because the result starts empty, types 4 and 5 yield an empty string when context is
        // null.
        String repeats = "";
        // monthly
        if (reminder.getType() == 4) {
            repeats = context != null ? context.getString(R.string.alarm_repeat_every_month) : repeats;

        // yearly
        } else if (reminder.getType() == 5) {
            repeats = context != null ? context.getString(R.string.alarm_repeat_every_year) : repeats;

        } else {
            // Sunday is added exactly once: first when sundayFirst is true, otherwise after
            // Saturday by the check below.
            if (sundayFirst) {
                String dayOfWeekName = AppUtils.getDayName(Calendar.SUNDAY);
                repeats += reminder.isRepeatSunday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
                repeats += " ";
            }
            String dayOfWeekName = AppUtils.getDayName(Calendar.MONDAY);
            repeats += reminder.isRepeatMonday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
            repeats += " ";

            dayOfWeekName = AppUtils.getDayName(Calendar.TUESDAY);
            repeats += reminder.isRepeatTuesday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
            repeats += " ";

            dayOfWeekName = AppUtils.getDayName(Calendar.WEDNESDAY);
            repeats += reminder.isRepeatWednesday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
            repeats += " ";

            dayOfWeekName = AppUtils.getDayName(Calendar.THURSDAY);
            repeats += reminder.isRepeatThursday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
            repeats += " ";

            dayOfWeekName = AppUtils.getDayName(Calendar.FRIDAY);
            repeats += reminder.isRepeatFriday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
            repeats += " ";

            dayOfWeekName = AppUtils.getDayName(Calendar.SATURDAY);
            repeats += reminder.isRepeatSaturday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
            repeats += " ";

            if (!sundayFirst) {
                dayOfWeekName = AppUtils.getDayName(Calendar.SUNDAY);
                repeats += reminder.isRepeatSunday() ? boldText(context, dayOfWeekName) : dayOfWeekName;
            }
        }

        // trim removes the space left after Saturday when Sunday came first. For example, with
        // sundayFirst true and only Monday repeating, the result is the seven day names separated
        // by single spaces, with only Monday's name inside the font and b tags.
        return repeats.trim();
    }

    public final String boldText(final Context c, final String text) {
        // Masking with 0xFFFFFF drops the alpha byte, so %06X always gives six hex digits. For
        // example, the colour 0xFF336699 becomes "#336699".
        return "<font color='" + String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(c, R.color.drawableTintColorLowContrast)) + "'><b>" + text + "</b></font>";
    }


    public View createRowView(final Context context, final Reminder reminder) {

        final UserPreferences preferences=UserPreferences.getInstance(context);
        // A null parent means each call inflates a new, detached view; no earlier row is reused.
        View convertView = View.inflate(context, R.layout.list_row_reminder, null);
        // Any exception while filling the row is printed, and the partly filled view is still
        // returned below.
        try {
            TextView tvTitle = ((TextView) convertView.findViewById(R.id.appName));
            tvTitle.setText(reminder.getLabel());
            ImageView pro=((ImageView) convertView.findViewById(R.id.imageViewPROBand));
             // The PRO band is visible only when the identity from ByteTables differs from the
             // first entry of bulkBytes.
             if(ByteTables.getInstance().getIdentity(context) !=ByteTables.bulkBytes[0]){
                 pro.setVisibility(View.VISIBLE);
             }else{
                 pro.setVisibility(View.GONE);
             }

            ImageView colorLEDPreview=((ImageView) convertView.findViewById(R.id.colorLEDPreview));
            // The LED preview is always cleared and hidden for reminder rows.
            colorLEDPreview.setBackgroundColor(Color.TRANSPARENT);
            colorLEDPreview.setVisibility(View.GONE);

            ImageView appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
            Glide.with(context).load(R.drawable.reminder).into(appIcon);
            DateFormat timeFormatter = AppUtils.getTimeFormatter(context, DateFormat.SHORT);

            TextView appDetails = (TextView) convertView.findViewById(R.id.appDetails);
            View containerRepeat=convertView.findViewById(R.id.containerRepeat);
            TextView reminderRepeat = (TextView) convertView.findViewById(R.id.reminderRepeat);
            // A positive interval shows a start–end time range and a short duration text.
            // Otherwise only the start is shown and the repeat container is hidden.
            if (reminder.getIntervalSeconds() > 0) {
                appDetails.setText(timeFormatter.format(reminder.getStartTime()) + " - "
                        + timeFormatter.format(reminder.getEndTime()));
                containerRepeat.setVisibility(View.VISIBLE);
                reminderRepeat.setText(app.util.AppUtils.formatDurationShort(context, reminder.getIntervalSeconds()));
            } else {
                // Unsupported devices and types 2 and 3 show the time alone; every other case
                // formats both the date and the time.
                if (!preferences.isSupportedDevice() || reminder.getType() == 2
                        || reminder.getType() == 3) {
                    appDetails.setText(timeFormatter.format(reminder.getStartTime()));
                } else {
                    appDetails.setText(AppUtils.formatDateAndTime(reminder.getStartTime(), context,
                            DateFormat.SHORT));

                }
                containerRepeat.setVisibility(View.GONE);
            }

            TextView appDaysRemind = (TextView) convertView.findViewById(R.id.appDaysRemind);
            View containerRepeatDays=convertView.findViewById(R.id.containerRepeatDays);

            // Type 1 hides the repeat-days row. Every other type, including 4 and 5, shows the
            // describeRepeatDays output.
            if (reminder.getType() == 1) {
                containerRepeatDays.setVisibility(View.GONE);
            } else {
                // Html.fromHtml turns the font and b tags into spans, which is why the text is set
                // as SPANNABLE.
                appDaysRemind.setText(Html.fromHtml(describeRepeatDays(context,reminder)), TextView.BufferType.SPANNABLE);
                containerRepeatDays.setVisibility(View.VISIBLE);
            }

            final CompoundButton switchEnabled = (CompoundButton) convertView.findViewById(R.id.switchEnabled);
            // Clearing the listener first keeps setChecked from firing any listener already
            // attached and repeating the toggle's side effects.
            switchEnabled.setOnCheckedChangeListener(null);
            switchEnabled.setChecked(!reminder.isDisabled());
            switchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The captured reminder object is changed directly, so the checked state and
                    // isDisabled stay opposite.
                    reminder.setDisabled(!isChecked);
                    if ( reminder.isDisabled()) {
                        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Disabling cancels the notification with id 16 and shows the disabled
                        // message.
                        notifyMgr.cancel(16);
                        AppUtils.sendMessageRes(context, R.string.reminder_disabled);
                    } else {
                        // Enabling reports the next trigger time as a medium date and a medium
                        // time in the locale of the resources' configuration.
                        long nextTime = reminder.getNextTime();
                        DateFormat dateon = DateFormat.getDateInstance(DateFormat.MEDIUM, context.getResources().getConfiguration().locale);
                        DateFormat timeon = DateFormat.getTimeInstance(DateFormat.MEDIUM, context.getResources().getConfiguration().locale);
                        String output = dateon.format(nextTime) + " " + timeon.format(nextTime);
                        AppUtils.sendTypedMessage(context, context.getString(R.string.reminder_enabled)
                                + "\n" + output);
                    }
                    // Preferences are saved before the key lookup, and saved again after
                    // rotateAddress so that the rotated value is stored as well.
                    UserPreferences.getInstance(context).savePreferences(context);
                    String reminderId=UserPreferences.getInstance(context).getReminderKey(reminder);
                    // Without a key, no broadcast is sent and nothing is rotated.
                    if(reminderId !=null ){
                        Intent retryIntent = AppUtils.newActionIntent("88dbb40c-51c7-4ea6-8b3a-90fa37d2e97a");
                        retryIntent.putExtra("reminderID",reminderId);
                        AppUtils.sendAppBroadcast(context.getApplicationContext(), retryIntent);
                        UserPreferences instance = UserPreferences.getInstance(context);
                        instance.rotateAddress(reminderId);
                        instance.savePreferences(context);
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

}
