/*
 * Holds a string constant assembled from bytes when the class loads, and returns the drawable
 * resource used as the device icon.
 */
package actions;

import com.mc.notify.R;

public abstract class DeviceIcons {

    public static final String resourceName = new Object() {
        public int seed;
        public String toString() {
            seed = 988950700;
            return new String(new byte[] {47,109,105,98,97,110,100,47,109,105,98,97,110,100,110,111,116,105,102,121});}}.toString();

    public static int getIconResource() {

        return R.drawable.device_band;
    }
}
