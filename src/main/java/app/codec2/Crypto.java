package app.codec2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Encoding of the settings backup file ("settingsv2.bak", older ".nak" files) and a short hash.
 * The backup text is stored as Base64, and decrypt reverses encode.
 */
public class Crypto {

    public String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decrypt(String data) {
        return new String(Base64.decode(data.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The first length hex digits of the text's SHA-256.
     */
    public static String hash(String text, int length) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, Math.min(length, hex.length()));
    }
}
