/*
 * Trims notification text: cleanText strips leading and trailing characters outside printable
 * ASCII, such as spaces, no-break spaces and middle dots, and turns null into an empty string.
 */
package notify.nav;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static final Pattern TRIM_PATTERN = Pattern.compile("^([^!-~]*)(.*?)([^!-~]*)$");

    public static String cleanText(String s) {
        String str = s;
        if (s == null) {
            str = "";
        } else {
            Matcher matcher = TRIM_PATTERN.matcher(s);
            if (matcher.find()) {
                return matcher.group(2);
            }
            str = s.replaceAll("\u00A0", " ").trim();
        }
        return str;
    }

}
