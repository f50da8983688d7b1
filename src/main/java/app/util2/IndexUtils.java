/*
 * Returns the earliest start position of any non-null search value in source, or -1 if none is
 * found.
 */
package app.util2;

public class IndexUtils {
    public static int indexOfAny(CharSequence source, CharSequence... searchValues) {
        if (source == null || searchValues == null) {
            return -1;
        }
        // Sentinel for "nothing found". Searching "a;b,c" for "," and ";" leaves 1.
        int ret = Integer.MAX_VALUE;
        for (CharSequence search : searchValues) {
            if (search == null) {
                continue;
            }
            int searchRet = CharIndexUtils.indexOf(source, search, 0);
            if (searchRet != -1 && searchRet < ret) {
                ret = searchRet;
            }
        }
        return (ret == Integer.MAX_VALUE) ? -1 : ret;
    }
}
