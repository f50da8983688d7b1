package exceptions;

/** A failure of the photo camera: no camera for the chosen lens, or one that could not open. */
public class CameraException extends RuntimeException {
    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
