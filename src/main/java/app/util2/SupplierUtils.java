/*
 * Calls get2 on the provider, then get on the returned dependency.
 */
package app.util2;

public final class SupplierUtils<T> {

    public static Object get3(SupplierFactory.SupplierProvider supplier) {
        return supplier.get2().get();
    }
}
