/*
 * Holds a four-part key and converts it to and from a single string whose parts are joined by the
 * literal separator "_||_". Gson reads and writes the parts under the short names a to d.
 */
package data.notify;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

import annotation.Alias;

public class CompositeKey {

    @SerializedName("a")
    @Alias(name = "a")
    public String first;
    @SerializedName("b")
    @Alias(name = "b")
    public String second;
    @SerializedName("c")
    @Alias(name = "c")
    public String third;
    @SerializedName("d")
    @Alias(name = "d")
    public String fourth;

    public CompositeKey() {
    }

    public CompositeKey(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public static CompositeKey parse(String key) {
        // Pattern.quote makes the pipes literal instead of regex alternation.
        final String[] parts = key.split(Pattern.quote("_||_"));
        // Exactly four parts are required, otherwise null: "n_||_1_||_2_||_3" gives four, a part
        // containing the separator gives more, and split drops trailing empty strings, so
        // "n_||_1_||_2_||_" gives three.
        if (parts != null && parts.length == 4) {
            return new CompositeKey(parts[0], parts[1], parts[2], parts[3]);
        }

        return null;
    }

    /**
     * Parts are not escaped, so the output only parses back when no part contains the separator; a
     * null part appears as the text null.
     */
    public static String join(String type, String part1, String part2, String part3) {
        final StringBuilder result = new StringBuilder();
        result.append(type).append("_||_");
        result.append(part1).append("_||_");
        result.append(part2).append("_||_");
        result.append(part3);

        return result.toString();
    }
}
