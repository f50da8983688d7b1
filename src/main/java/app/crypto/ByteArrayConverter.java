/*
 * Converts byte arrays to and from text column values for the db layer. Writes are Base64-encoded
 * and passed through the supplied escaper. Reads accept either Base64 or a bracketed,
 * comma-separated list of signed byte values. The column type is reported as blob.
 */
package app.crypto;

import android.util.Base64;

import db.core.NameEscaper;
import db.core.ValueConverter;

public class ByteArrayConverter implements ValueConverter<byte[]> {

    @Override
    public byte[] fromColumnValue(String value) {
        return decodeBytes(value);
    }

    @Override
    public String toColumnValue(byte[] value, NameEscaper nameEscaper) {
        // Flag 0 is Base64.DEFAULT, so the encoded text can contain line breaks and a trailing
        // newline before it is escaped.
        String res = android.util.Base64.encodeToString(value, 0);
        return nameEscaper.escape(res);
    }

    public static byte[] decodeBytes(String value) {
        try {
            // A leading '[' selects the list form: "[1,-2,3]" loses its brackets, splits into
            // three parts and yields {1, -2, 3}. A part that is empty, padded with spaces, or
            // outside -128..127 makes parseByte throw, and the catch below then returns null.
            if (value.length() > 0 && value.charAt(0) == '[') {
                value = value.replace("[", "");
                value = value.replace("]", "");
                String[] x = value.split(",");
                int offset = 0;
                byte[] bytes = new byte[x.length];
                for (String v : x) {
                    bytes[offset++] = Byte.parseByte(v);
                }
                return bytes;
            } else {
                byte[] bytes = android.util.Base64.decode(value, 0);
                return bytes;
            }
        } catch (Exception exp) {
            // Null input, malformed Base64 and unparsable numbers all end here: the stack trace is
            // printed and the method returns null instead of throwing.
            exp.printStackTrace();
        }
        return null;
    }

    @Override
    public String getColumnType() {
        return "blob";
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{byte[].class};
    }
}
