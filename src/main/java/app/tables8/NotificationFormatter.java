/*
 * Turns an Application's settings and text into an ordered list of band actions appended to a
 * NotificationData. format can start with a delay and a custom vibration, then builds body and
 * title strings and adds notification writes followed by waits. Each of the two blocks that build
 * writes runs under its own identity check. In the second block the body can be swapped for a
 * contact name found in the sender, using a contact cache that is filled lazily and shared through
 * the singleton instance.
 */
package app.tables8;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.mc.notify.R;
import com.mc.notify.bluetooth.action.WritePhoneNotificationAction;
import com.mc.notify.bluetooth.action.WritePhoneVibrateAction;
import com.mc.notify.model.Application;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;

import java.util.Arrays;
import java.util.List;

import app.action.Action;
import app.action.DelayAction;
import app.action.WaitAction;
import app.tables18.ByteTables;

public class NotificationFormatter {

    /**
     * Shared instance returned by getInstance; its contact cache persists across calls to format.
     */
    public static final NotificationFormatter instance = new NotificationFormatter();
    /**
     * Contact display names keyed 0..n-1 in query order. It stays empty until a format call needs
     * a lookup, and it is also the lock object for loading and searching.
     */
    public final SparseArray<String> contactNames = new SparseArray<String>();

    public static SparseIntArray intCache = null;
    /**
     * Keeps each input line that matches no pattern line exactly and is not already a substring of
     * the text built so far. Lines are joined with a space when single is true, otherwise with a
     * newline. An empty line is always dropped, since every string contains it. Example: input
     * "a\nb\na", patterns "b", single false gives "a" after trim.
     */
    public static String excludeLines(String input, String excludePatterns, boolean single) {
        List<String> lines2 = Arrays.asList(excludePatterns.split("\n"));
        List<String> lines = Arrays.asList(input.split("\n"));
        String rs = "";
        for (String line : lines) {
            if(lines2.contains(line)||rs.contains(line))
                continue ;
            rs += line + (single ? " " : "\n");
        }
        return rs.trim();
    }

    public  void format(Context context,
                              UserPreferences prefs,
                              Application app,
                              NotificationData notificationData) {
            ByteTables my = new ByteTables();
            List<Action> actions = notificationData.getActions();

            if (app.getMinWords() > 0)
            {
                // One second per unit of getMinWords, so a value of 3 adds a 3000 ms DelayAction
                // before any write.
                actions.add(new DelayAction(1000 * app.getMinWords()));
            }

            // The vibration is added only when the identity differs from this table entry and the
            // pattern is non-empty. An exception while reading the pattern is logged and skips
            // only the vibration.
            if(my.getIdentity(context)!=ByteTables.resultCodes[17]) {
                if (app.isUseCustomVibration()) {
                    try {
                        int[] pattern = app.getVibrationPattern();
                        if (pattern != null && pattern.length > 0) {
                            actions.add(WritePhoneVibrateAction.create(0, pattern));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        int repeat = app.getRepeatCount();
        String main = app.getBodyText();
        String secondary = app.getTitleText();
        String sender;
       // This block and the later identity check compare against different entries, so each can
       // add its own writes; a type code of 999 keeps the app out of both.
       if (my.getIdentity(context)!=ByteTables.stateCodes[5] && app.getTypeCodeInt() != 999)
        {
                if (app.isIgnoreNotificationSound())
                    main = app.getBodyText();
                if (app.isVibrateRepeat())
                    secondary = app.getTitleText().trim();
                if (app.isEnabled()) {
                    // Removes every occurrence of the subject text from the title; if nothing is
                    // left, the original title is used instead.
                    secondary = secondary.replace(app.getSubjectText(), "").trim();
                    if (TextUtils.isEmpty(secondary))
                        secondary = app.getTitleText();
                }
                if (app.isUseCustomText())
                    secondary = app.getFilterText() + " " + secondary;
            // Version 1 apps get the display name appended to the body, all others to the title.
            if (app.isIgnoreCallState()) {
                if(app.getVersion()==1)
                    main = main + " - " + app.getDisplayName(context);
                else
                    secondary = secondary + " - " + app.getDisplayName(context);
           }
            // An empty body falls back to the app label and an empty title to "-".
            String body = main;
            if (body.isEmpty())
                body = app.getLabel();
            String title = secondary;
            if (title.isEmpty())
                title = "-";
            // The boolean selects body formatting for the first call and title formatting for the
            // second.
            String b = WritePhoneNotificationAction.formatText(context,body,"", true,"",app);
            String t = WritePhoneNotificationAction.formatText(context,title,"", false,"",app);
           try {
              // If building the writes throws, the exception is logged and the 2 s wait is skipped
              // too.
              actions.addAll(WritePhoneNotificationAction.createForNotification(context,app, b, t));
              actions.add(new WaitAction(2 * 1000));
           }catch(Exception ex){
              ex.printStackTrace();
           }
        }
        if (my.getIdentity(context)==ByteTables.stateCodes[61]) {
           if(app.getTypeCodeInt() != 999) {
               if (app.isSendToWatch())
                   app.setTitleText(reverseLines(app.getTitleText()));
               // The body falls back through the body text, the app label (also forced when sound
               // is ignored), the summary, the label, then the reminder string for Reminder apps.
               main = app.getBodyText();
               if (app.isIgnoreNotificationSound())
                   main = app.getAppLabel();
               if (TextUtils.isEmpty(main))
                   main = app.getAppLabel();
               if (main.isEmpty())
                   main = app.getSummaryText();
               if (main.isEmpty())
                   main = app.getLabel();
               if (TextUtils.isEmpty(main)&&app instanceof Reminder)
                   main = context.getString(R.string.home_reminder);
               secondary = app.getTitleText();
               if (app.isIgnoreCarMode()) {
                   // Title lines listed in the ignored-title text are removed before the subject
                   // is stripped.
                   secondary = excludeLines(app.getTitleText(), app.getIgnoredTitleText(), false);
               }

               if (app.isEnabled()) {
                   secondary = secondary.replace(app.getSubjectText(), "").trim();
                   if (TextUtils.isEmpty(secondary))
                       secondary = app.getTitleText();
               }

               if (app.isIgnoreRepeating()) {
                   // This placeholder changes only the stored title; secondary was already read
                   // above, so this call is unaffected.
                   app.setTitleText("* " + context.getString(R.string.band_display_generic_message));
               }
               // The sender is the package label when vibrateRepeat is set or the title is empty;
               // a blank result becomes "-".
               if (app.isVibrateRepeat())
                   sender = app.getPackageLabel();
               else
                   sender = TextUtils.isEmpty(secondary) ? app.getPackageLabel() : secondary;
               sender = sender.trim();
               if (sender.isEmpty())
                   sender = "-";
               if (app.isIgnoreWhenLocked()) {
                   // 懒加载联系人缓存
                   if (this.contactNames.size() == 0) loadContactNames(context);
                   // The first cached contact name contained in the sender, if any, becomes the
                   // body.
                   String name = findContactIn(sender);
                   if (name != null) main = name;
               }
               // A Reminder whose body equals the sender gets the reminder string as its body.
               // Both strings are formatted with the lock-screen text; only the sender gets the
               // enabled filter text.
               main = WritePhoneNotificationAction.formatText(context, (app instanceof Reminder) && main.equals(sender) ? context.getString(R.string.home_reminder) : main, app.getLockScreenText(), true, "", app);
               sender = WritePhoneNotificationAction.formatText(context, sender, app.getLockScreenText(), false, app.getFilterTextIfEnabled(), app);
               if (app.isUseCustomText()) {
                   sender = app.getFilterText() + " " + sender;
               }
               if (app.isIgnoreCallState()) {
                   if (app.getVersion() == 1)
                       main = main + " - " + app.getDisplayName(context);
                   else
                       sender = sender + " - " + app.getDisplayName(context);
               }
               if (app.isShowOnlyFirst()) {
                   main = main.toUpperCase();
                   sender = sender.toUpperCase();
               }


               for (int i = 0; i < repeat; ++i) {
                   actions.addAll(WritePhoneNotificationAction.createForNotification(context, app, main, sender));
                   sender += "\u00A0";
                   if (i >= repeat - 1)
                       actions.add(new WaitAction(2 * 1000));
                   else
                       actions.add(new WaitAction((int) (1.1 * 1000)));
               }
           }
        }
    }

    /**
     * Returns the first cached name, in load order, that occurs anywhere in message. Returns null
     * for null or empty input or no match. Holding the cache lock keeps a concurrent reload from
     * being seen half done.
     */
    public final String findContactIn(String message) {
        if (message == null || message.isEmpty()) return null;
        synchronized (this.contactNames) {
            for (int i = 0, n = this.contactNames.size(); i < n; i++) {
                String name = this.contactNames.valueAt(i);
                if (name != null && message.contains(name)) return name;
            }
            return null;
        }
    }

    /**
     * Rebuilds the cache from the phone rows of the contacts provider, one entry per row, so a
     * contact with several numbers is stored once per number. Any exception is swallowed and keeps
     * the names read before it.
     */
    public final void loadContactNames(Context context) {
        synchronized (this.contactNames) {
            this.contactNames.clear();
            int idx = 0;
            try {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        this.contactNames.append(idx, name);
                        idx++;
                    }
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the lines in reverse order, each followed by a newline: "a\nb" becomes "b\na\n".
     * Null or empty input gives "".
     */
    public String reverseLines(String value) {
        if (value == null || value.isEmpty())
            return "";
        StringBuilder rs = new StringBuilder();
        String[] lines = value.split("\n");
        for (int i = lines.length - 1; i >= 0; --i) {
            rs.append(lines[i]);
            rs.append("\n");
        }
        return rs.toString();
    }
    public static NotificationFormatter getInstance() {
        return instance;
    }


    public  void formatCall(BandConnection host,Application app,NotificationData data) {

    }

}
