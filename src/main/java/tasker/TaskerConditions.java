package tasker;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Tasker's variable replacement: a host that says it can replace variables gets the names of the
 * bundle's text extras, in which it then replaces %variables before firing.
 */
public final class TaskerConditions {
    public static final String HOST_CAPABILITIES = "net.dinglisch.android.tasker.extras.HOST_CAPABILITIES";
    public static final String VARIABLE_REPLACE_KEYS = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS";

    private TaskerConditions() {
    }

    public static final class Checker {
        private Checker() {
        }

        public static boolean isActive(Activity activity) {
            return activity.getIntent() != null && activity.getIntent().getIntExtra(HOST_CAPABILITIES, 0) != 0;
        }

        public static void addExtraKeys(Bundle bundle, String[] keys) {
            bundle.putString(VARIABLE_REPLACE_KEYS, TextUtils.join(" ", keys));
        }
    }
}
