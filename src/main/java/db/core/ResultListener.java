/*
 * Receives the record ids collected after an asynchronous write.
 */
package db.core;

import java.util.List;

public interface ResultListener {
    void onResult(List<Object> list);
}
