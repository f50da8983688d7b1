/*
 * Callbacks a host receives for app selection and for named actions, optionally with an integer
 * value.
 */
package app.check;

public interface ReminderListCallbacks {

    public void onAppSelected();

    public void onAction(String action);

    public void onActionWithValue(String action, int value);


}
