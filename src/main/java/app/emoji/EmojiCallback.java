package app.emoji;

/** Receives the emoji the picker page reports. */
public interface EmojiCallback {
    void onEmojiSelected(String emojiUnicode);
}
