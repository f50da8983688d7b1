package strings;

import app.codec2.AppConstants;

/** Texts of the custom notification screens' licence checks. */
public class StringTable {

    public static final String toastMessage = AppConstants.toastMessage;

    public static String getViewTag() {
        return AppConstants.getHiddenViewTag();
    }
}
