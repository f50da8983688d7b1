/*
 * A row cursor with no rows: it reports no columns, hasNext is always false, next gives an empty
 * list and close does nothing.
 */
package app.crypto;

import java.util.ArrayList;
import java.util.List;

import db.core.Connection;

public class EmptyCursor implements Connection.RowCursor {

    @Override
    public List<String> getColumnNames() {
        return new ArrayList<String>();
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public List<String> next() {
        return new ArrayList<String>();
    }

    @Override
    public void close() {

    }
}
