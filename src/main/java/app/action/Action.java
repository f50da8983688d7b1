/*
 * Serializable task contract: start runs it with a Context, and cancel stops it.
 */
package app.action;

import android.content.Context;

import java.io.Serializable;

public interface Action extends Serializable {

    void start(Context context);

    void cancel();
}
