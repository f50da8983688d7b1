package db.error;

public class NotInitializedException extends RuntimeException {
    public NotInitializedException() {
        super("EntityDatabase.initialize has not been called");
    }
}
