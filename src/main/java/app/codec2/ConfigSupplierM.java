/*
 * Singleton provider: get() passes itself to SupplierUtils.get, and get2() returns whatever
 * SettingsRegistry.createConfigM() yields as a BrowserDependency.
 */
package app.codec2;

import app.util2.SupplierFactory;
import app.util2.SupplierUtils;
import app.browser.BrowserDependency;

public final class ConfigSupplierM implements SupplierFactory.SupplierProvider {
    public static final ConfigSupplierM instance = new ConfigSupplierM();


    @Override
    public Object get() {
        return SupplierUtils.get(this);
    }

    @Override
    public final BrowserDependency get2() {
        return SettingsRegistry.createConfigM();
    }
}
