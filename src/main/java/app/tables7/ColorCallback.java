package app.tables7;

/**
 * Receives the colour confirmed in a ColorPickerDialog.
 */
public interface ColorCallback {
    void onColorSelected(int color);
}
