package app.strings5;

/**
 * Receives the time in milliseconds picked in a time picker.
 */
public interface TimeConsumer {
    void setTimeMillis(long timeMillis);
}
