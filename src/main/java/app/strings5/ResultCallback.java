package app.strings5;

/**
 * Receives the result of an asynchronous step.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
