/*
 * A WaitAction under another name, adding no behavior of its own.
 */
package app.action;

public class DelayAction extends WaitAction {

    public DelayAction(long duration) {
        super(duration);
    }
}
