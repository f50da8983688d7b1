/*
 * Wraps a value as a BrowserDependency whose lambda returns it through identity. SupplierProvider
 * adds get2, and asSupplier returns the same object typed as a BrowserDependency.
 */
package app.util2;

import dependency.BrowserDependency;

public abstract class SupplierFactory {

    public static <T> BrowserDependency<T> of(T value) {
        return () -> (T) identity(value);
    }

    public static Object identity(Object o) {
        return o;
    }

    public interface SupplierProvider<T> extends BrowserDependency<T> {
        BrowserDependency<T> get2();
    }

    public static <U> BrowserDependency<U> asSupplier(SupplierProvider<U> supplierProvider) {
        return supplierProvider;
    }
}
