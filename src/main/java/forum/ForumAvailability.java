package forum;

import app.codec2.AppConstants;

/** The forum lives on the app's web server: it is there when a server address is set. */
public class ForumAvailability {
    public static boolean isAvailable() {
        return AppConstants.getBaseUrl() != null && !AppConstants.getBaseUrl().isEmpty();
    }
}
