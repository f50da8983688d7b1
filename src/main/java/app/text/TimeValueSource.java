package app.text;

import android.content.Context;

import app.tables8.BandConnection;

/**
 * Text length rules for what the band shows, and the debug command that schedules a repeat of
 * the last notification after a number of seconds.
 */
public class TimeValueSource {
    public static final TimeValueSource instance = new TimeValueSource();

    public static TimeValueSource getInstance() {
        return instance;
    }

    /**
     * The command is a number of seconds; other text throws NumberFormatException.
     */
    public void schedule(BandConnection connection, String command) {
        connection.taskWorker.scheduleRecurringAlarm(Integer.parseInt(command.trim()));
    }

    /**
     * Cuts text to maxLength characters (0 or less keeps it whole). With keepWords the cut moves
     * back to the last space, so no word is split: "good morning" at 8 gives "good".
     */
    public static String processText(String text, int maxLength, boolean keepWords) {
        if (maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        String cut = text.substring(0, maxLength);
        int space = cut.lastIndexOf(' ');
        if (keepWords && space > 0) {
            cut = cut.substring(0, space);
        }
        return cut.trim();
    }

    /**
     * Marks a cut text with an ellipsis.
     */
    public static String decorateText(Context context, String text) {
        return text + "\u2026";
    }
}
