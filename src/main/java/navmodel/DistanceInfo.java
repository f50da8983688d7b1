package navmodel;

import android.graphics.Bitmap;

/**
 * The distance to the next step as parsed from a navigation notification, with its icon.
 */
public class DistanceInfo {
    public String text;
    public String displayText;
    public String value;
    public String unit;
    public long meters;
    public SpeedUnit speedUnit;
    public Bitmap icon;
    public IconStore iconType = IconStore.BLANK;
}
