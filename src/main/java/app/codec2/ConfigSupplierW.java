/*
 * Singleton provider: get() delegates to SupplierUtils.get with this instance, and get2() returns
 * SettingsRegistry.createConfigW() as a BrowserDependency.
 */
package app.codec2;

import app.util2.SupplierFactory;
import app.util2.SupplierUtils;
import app.browser.BrowserDependency;

public final class ConfigSupplierW implements SupplierFactory.SupplierProvider {

    public static final ConfigSupplierW instance = new ConfigSupplierW();

    @Override
    public Object get() {
        return SupplierUtils.get(this);
    }

    @Override
    public final BrowserDependency get2() {
        return SettingsRegistry.createConfigW();
    }
}
