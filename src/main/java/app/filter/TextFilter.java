package app.filter;

import android.content.Context;

/**
 * Drops the emoji and pictographs a band cannot show (with their joiners and variation
 * selectors) from a notification text.
 */
public class TextFilter {
    public static final TextFilter INSTANCE = new TextFilter();

    public static TextFilter getInstance() {
        return INSTANCE;
    }

    public String apply(Context context, String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            int type = Character.getType(cp);
            boolean pictograph = cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0x200D || (cp >= 0xFE00 && cp <= 0xFE0F);
            if (!pictograph || type == Character.LOWERCASE_LETTER || type == Character.UPPERCASE_LETTER || type == Character.OTHER_LETTER) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }
}
