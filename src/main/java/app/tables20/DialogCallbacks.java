/*
 * Callback contract for dialog open and close events, plus a query for an integer status.
 */
package app.tables20;

public interface DialogCallbacks {

    public void onClose ();
    public void onOpen();
    public int getStatus();
}
