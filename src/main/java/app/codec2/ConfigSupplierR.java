/*
 * Singleton provider: get() hands itself to SupplierUtils.get, and get2() returns the
 * BrowserDependency built by SettingsRegistry.createConfigR().
 */
package app.codec2;

import app.util2.SupplierFactory;
import app.util2.SupplierUtils;
import app.browser.BrowserDependency;

public final class ConfigSupplierR implements SupplierFactory.SupplierProvider {
    public static final ConfigSupplierR instance = new ConfigSupplierR();


    @Override
    public Object get() {
        return SupplierUtils.get(this);
    }

    @Override
    public final BrowserDependency get2() {
        return SettingsRegistry.createConfigR();
    }
}
