/*
 * Contract for objects that expose a string key through a single getter.
 */
package app.report;

public interface Keyed {

    public String getKey();
}
