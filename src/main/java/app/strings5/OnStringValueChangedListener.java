package app.strings5;

/**
 * Receives the text confirmed in an input dialog.
 */
public interface OnStringValueChangedListener {
    void onValueChanged(String value);
}
