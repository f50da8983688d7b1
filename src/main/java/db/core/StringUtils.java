/*
 * Drops trailing characters from a StringBuilder; for example, truncating "a, b, " by 2 gives "a,
 * b".
 */
package db.core;

public class StringUtils {
    public static void truncate(StringBuilder builder, int length) {
        builder.setLength(builder.length() - length);
    }
}
