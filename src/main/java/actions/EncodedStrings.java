package actions;

/**
 * The app's hidden strings: blanked in this source, they stay blank. The two long ones are the
 * public keys billing purchases are verified with; none is here, so no purchase verifies.
 */
public class EncodedStrings {

    static String longString = "";
    static String extraLongString = "";

    public static String getShortString() {
        return "";
    }

    public static String getHelperString() {
        return "";
    }

    public static String getLongString() {
        return longString;
    }

    public static String getExtraLongString() {
        return extraLongString;
    }
}
