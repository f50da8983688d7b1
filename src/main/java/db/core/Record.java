/*
 * Contract for stored entities: a string id plus a pending id update.
 */
package db.core;

public interface Record {
    void clearIdUpdate();

    String getId();

    String getIdUpdate();
}
