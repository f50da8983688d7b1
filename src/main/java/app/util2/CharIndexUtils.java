/*
 * Finds str in thisStr from fromIndex via String.indexOf, returning -1 if absent.
 */
package app.util2;

public class CharIndexUtils {
    public static int indexOf(CharSequence thisStr, CharSequence str, int fromIndex) {
        return thisStr.toString().indexOf(str.toString(),fromIndex);
    }
}
