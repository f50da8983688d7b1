package db.core;

public interface CompletionListener {
    void onComplete();
}
