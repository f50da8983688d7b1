/*
 * Holds the resource id that AppInitializer compares provider meta-data values against.
 */
package app.startup;

public final class StartupConfig {

    public static final int androidx_startup = 2131886265;
}
