package app.emoji;

import android.webkit.JavascriptInterface;

/**
 * The object the emoji picker page calls as "Android": it hands each chosen emoji on.
 */
public class EmojiJsBridge {
    private final EmojiCallback callback;

    public EmojiJsBridge(EmojiCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onEmojiSelected(String emojiUnicode) {
        callback.onEmojiSelected(emojiUnicode);
    }
}
