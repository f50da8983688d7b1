package photo;

/** Receives a captured photo, or null when the capture failed. */
public interface PhotoCallback<T> {
    void onPhotoCaptured(T result);
}
