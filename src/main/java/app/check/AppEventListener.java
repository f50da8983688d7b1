/*
 * Callback contract with two events: an app was selected, or a dialog was dismissed.
 */
package app.check;

public interface AppEventListener {
    void onAppSelected();

    void onDialogDismissed();
}
