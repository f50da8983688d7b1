package app.codec2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the statistics upload tokens (AES/CBC, key and IV taken from the app's package name's
 * SHA-256) and writes bytes as hex.
 */
public class CipherHelper {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public CipherHelper() {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest("com.mc.notify".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        key = new SecretKeySpec(digest, 0, 16, "AES");
        iv = new IvParameterSpec(digest, 16, 16);
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
