/*
 * Copies nine fields of a UserPreferences object into public fields and can write them back,
 * reaching the source fields by reflection under names built at run time by the key methods. The
 * constructor reads eight strings and one int through readString and readIntField. writeTo sends
 * the values back through writeStringField and writeIntField, so taking a snapshot and later
 * writing it restores those fields. Each reflective read or write swallows its exceptions: a
 * missing or mistyped field reads as the default and is left unchanged on write.
 */
package app.ui;

import android.text.TextUtils;

import com.mc.notify.model.UserPreferences;

import java.lang.reflect.Field;

/** Cópia de campos de UserPreferences, lidos e escritos por reflexão. */
public class UserPreferencesSnapshot
{
    /**
     * Each field mirrors one UserPreferences field; a string that could not be read holds "" and
     * an unreadable number holds 0.
     */
    public String requiredText;
    public String lowerCaseText;
    public String firstPlainText;
    public String secondPlainText;
    public String thirdPlainText;
    public String fourthPlainText;
    public int numberValue;
    public String fifthPlainText;
    public String lastText;
    /**
     * Each read goes to the field named by the matching key method; the int read falls back to 0
     * and the string reads fall back to "" through readString.
     */
    public UserPreferencesSnapshot(UserPreferences up)
    {
        this.requiredText = readString(up, requiredTextKey());
        this.lowerCaseText = readString(up, lowerCaseTextKey());
        this.firstPlainText = readString(up, firstPlainKey());

        this.secondPlainText = readString(up, secondPlainKey());
        this.thirdPlainText = readString(up, thirdPlainKey());
        this.fourthPlainText = readString(up, fourthPlainKey());
        this.numberValue = readIntField(up, numberKey(), 0);
        this.fifthPlainText = readString(up, fifthPlainKey());

        this.lastText = readString(up, lastTextKey());
    }
    /**
     * Looks only at fields declared on the runtime class of target, not inherited ones. An int or
     * Integer field comes back boxed and is unboxed here; a null Integer gives the default, and a
     * field of another type throws ClassCastException, which is caught so the default is returned.
     */
    public final int readIntField(Object target, String fieldName, int defaultValue) {
        try {
            Field f = target.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object v = f.get(target);
            if (v != null) return (Integer) v;
        } catch (Exception ignored) {}
        return defaultValue;
    }


    /**
     * Returns the field value only when it is a String; null, another type, a missing field or an
     * access failure all give defaultValue.
     */
    public final String readStringField(Object target, String fieldName, String defaultValue) {
        try {
            Field f = target.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object v = f.get(target);
            return (v instanceof String) ? (String) v : defaultValue;
        } catch (Exception ignored) {}
        return defaultValue;
    }

    /**
     * requiredText and lowerCaseText are written only when non-empty, so an empty or null value
     * keeps what the target already holds; the others are written unconditionally, so a "" read
     * earlier overwrites the target with "". lowerCaseText is lowercased with the default locale
     * first, so "AbC" is stored as "abc".
     */
    public void writeTo(UserPreferences up)
    {
        if (!TextUtils.isEmpty(requiredText)) {
            writeStringField(up, requiredTextKey(), requiredText);
        }
        if (!TextUtils.isEmpty(lowerCaseText)) {
            writeStringField(up, lowerCaseTextKey(), lowerCaseText.toLowerCase());
        }
        writeStringField(up, firstPlainKey(), firstPlainText);
        writeStringField(up, secondPlainKey(), secondPlainText);
        writeStringField(up,thirdPlainKey(), thirdPlainText);
        writeStringField(up, fourthPlainKey(), fourthPlainText);
        writeIntField(up, numberKey(), numberValue);
        writeStringField(up, fifthPlainKey(), fifthPlainText);

        writeStringField(up, lastTextKey(), lastText);
    }
    /**
     * f.set boxes the value, so this works for both int and Integer fields; any failure, including
     * a field of another type, leaves the target unchanged.
     */
    public final void writeIntField(Object target, String fieldName, int value) {
        try {
            Field f = target.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception ignored) {}
    }


    /**
     * Null is accepted for object fields; a missing field or a field of an incompatible type is
     * ignored.
     */
    public final void writeStringField(Object target, String fieldName, String value) {
        try {
            Field f = target.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception ignored) {}
    }

    // The *Key methods build the names of the UserPreferences fields that are reached by reflection.
    public static String lastTextKey()
    {
        // Each byte is the low eight bits of an int constant shifted right without sign extension,
        // so higher bits are dropped and values of 128 or more become negative bytes; new String
        // decodes the eight bytes with the platform default charset. A new anonymous object is
        // built on every call, and unlike the other key methods this one is static.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[8];
                buf[0] = (byte) (382613247 >>> 20);
                buf[1] = (byte) (-193950205 >>> 16);
                buf[2] = (byte) (1393730573 >>> 24);
                buf[3] = (byte) (657626135 >>> 15);
                buf[4] = (byte) (-1585614098 >>> 8);
                buf[5] = (byte) (-1033512553 >>> 10);
                buf[6] = (byte) (442851839 >>> 16);
                t = -2050393877;
                buf[7] = (byte) (-2050393877 >>> 18);
                return new String(buf);
            }
        }.toString();
    }
    /**
     * Read with "" as the default, so absent or non-string fields become empty strings rather than
     * null.
     */
    public final String readString(Object target, String fieldName) {
        return readStringField(target, fieldName, "");
    }
    public final String secondPlainKey()
    {
        // Builds the 12-byte name for secondPlainText in the same way; the byte count need not
        // equal the character count once decoded.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[12];
                buf[0] = (byte) (-629945190 >>> 22);
                buf[1] = (byte) (1865484001 >>> 4);
                buf[2] = (byte) (1505771816 >>> 8);
                buf[3] = (byte) (1803937528 >>> 19);
                buf[4] = (byte) (96701467 >>> 18);
                buf[5] = (byte) (166970608 >>> 4);
                buf[6] = (byte) (876844522 >>> 11);
                buf[7] = (byte) (675197473 >>> 7);
                buf[8] = (byte) (-2124048462 >>> 10);
                buf[9] = (byte) (1913319456 >>> 24);
                buf[10] = (byte) (2030342930 >>> 12);
                t = -1858909164;
                buf[11] = (byte) (-1858909164 >>> 22);
                return new String(buf);
            }
        }.toString();
    }
    public final String fifthPlainKey()
    {
        // Builds the 18-byte name for fifthPlainText in the same way, rebuilt on every call.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[18];
                buf[0] = (byte) (-1500460045 >>> 20);
                buf[1] = (byte) (1042397357 >>> 10);
                buf[2] = (byte) (1494490534 >>> 12);
                buf[3] = (byte) (-345653053 >>> 10);
                buf[4] = (byte) (445555937 >>> 1);
                buf[5] = (byte) (-371011797 >>> 21);
                buf[6] = (byte) (462812428 >>> 19);
                buf[7] = (byte) (-67004859 >>> 4);
                buf[8] = (byte) (148202752 >>> 8);
                buf[9] = (byte) (-1406699730 >>> 4);
                buf[10] = (byte) (-74828122 >>> 1);
                buf[11] = (byte) (-1582283182 >>> 4);
                buf[12] = (byte) (-1211036093 >>> 5);
                buf[13] = (byte) (1580446628 >>> 11);
                buf[14] = (byte) (-1000061349 >>> 4);
                buf[15] = (byte) (933518514 >>> 6);
                buf[16] = (byte) (-723611040 >>> 9);
                t = 497167379;
                buf[17] = (byte) (497167379 >>> 15);
                return new String(buf);
            }
        }.toString();
    }
    public final String firstPlainKey()
    {
        // Builds the 15-byte name for firstPlainText in the same way, rebuilt on every call.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[15];
                buf[0] = (byte) (-929406744 >>> 14);
                buf[1] = (byte) (954027416 >>> 17);
                buf[2] = (byte) (241074722 >>> 9);
                buf[3] = (byte) (-632416768 >>> 13);
                buf[4] = (byte) (1985320712 >>> 4);
                buf[5] = (byte) (1344115168 >>> 24);
                buf[6] = (byte) (-798929220 >>> 5);
                buf[7] = (byte) (432623701 >>> 18);
                buf[8] = (byte) (833866241 >>> 23);
                buf[9] = (byte) (-1439692381 >>> 2);
                buf[10] = (byte) (-1406582506 >>> 21);
                buf[11] = (byte) (-1645810970 >>> 1);
                buf[12] = (byte) (2129436710 >>> 13);
                buf[13] = (byte) (-1689667668 >>> 16);
                t = 1067605437;
                buf[14] = (byte) (1067605437 >>> 15);
                return new String(buf);
            }
        }.toString();
    }
    public final String fourthPlainKey()
    {
        // Builds the 10-byte name for fourthPlainText in the same way, rebuilt on every call.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[10];
                buf[0] = (byte) (-2002457284 >>> 5);
                buf[1] = (byte) (-275761426 >>> 4);
                buf[2] = (byte) (-1473254301 >>> 21);
                buf[3] = (byte) (-831098844 >>> 8);
                buf[4] = (byte) (-1970429056 >>> 3);
                buf[5] = (byte) (1472674982 >>> 1);
                buf[6] = (byte) (1835347319 >>> 10);
                buf[7] = (byte) (-89435942 >>> 19);
                buf[8] = (byte) (1209520743 >>> 6);
                t = 666584132;
                buf[9] = (byte) (666584132 >>> 4);
                return new String(buf);
            }
        }.toString();
    }
    public final String numberKey()
    {
        // Builds the 13-byte name for numberValue, the only field read and written as an int.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[13];
                buf[0] = (byte) (-218346178 >>> 5);
                buf[1] = (byte) (28958076 >>> 18);
                buf[2] = (byte) (-1635522770 >>> 17);
                buf[3] = (byte) (-1897973708 >>> 7);
                buf[4] = (byte) (846239528 >>> 16);
                buf[5] = (byte) (1071629630 >>> 4);
                buf[6] = (byte) (-951448783 >>> 20);
                buf[7] = (byte) (1752912652 >>> 3);
                buf[8] = (byte) (1525204905 >>> 17);
                buf[9] = (byte) (1565079121 >>> 22);
                buf[10] = (byte) (1418149480 >>> 12);
                buf[11] = (byte) (-393660078 >>> 13);
                t = 2013372963;
                buf[12] = (byte) (2013372963 >>> 7);
                return new String(buf);
            }
        }.toString();
    }
    public final String thirdPlainKey()
    {
        // Builds the 12-byte name for thirdPlainText in the same way, rebuilt on every call.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[12];
                buf[0] = (byte) (347132889 >>> 9);
                buf[1] = (byte) (-2026510624 >>> 4);
                buf[2] = (byte) (-788085168 >>> 18);
                buf[3] = (byte) (1813745162 >>> 5);
                buf[4] = (byte) (-1446903886 >>> 18);
                buf[5] = (byte) (-212594270 >>> 16);
                buf[6] = (byte) (1852785755 >>> 16);
                buf[7] = (byte) (-1498203587 >>> 20);
                buf[8] = (byte) (-301020193 >>> 9);
                buf[9] = (byte) (-1703842232 >>> 8);
                buf[10] = (byte) (-382513041 >>> 21);
                t = -1807236779;
                buf[11] = (byte) (-1807236779 >>> 20);
                return new String(buf);
            }
        }.toString();
    }
    public final String requiredTextKey()
    {
        // Builds the 9-byte name for requiredText, the field that writeTo skips when the value is
        // empty.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[9];
                buf[0] = (byte) (1616528232 >>> 3);
                buf[1] = (byte) (-422420173 >>> 17);
                buf[2] = (byte) (943881994 >>> 16);
                buf[3] = (byte) (-1303403325 >>> 1);
                buf[4] = (byte) (-589812265 >>> 5);
                buf[5] = (byte) (1683696840 >>> 1);
                buf[6] = (byte) (843225978 >>> 9);
                buf[7] = (byte) (1779015041 >>> 19);
                t = 1127557451;
                buf[8] = (byte) (1127557451 >>> 24);
                return new String(buf);
            }
        }.toString();
    }
    public final String lowerCaseTextKey()
    {
        // Builds the 10-byte name for lowerCaseText, the field that writeTo lowercases before
        // writing and skips when empty.
        return new Object(){
            int t;
            public String toString() {
                byte[] buf = new byte[10];
                buf[0] = (byte) (-108499637 >>> 8);
                buf[1] = (byte) (378920906 >>> 20);
                buf[2] = (byte) (1426769163 >>> 18);
                buf[3] = (byte) (623500040 >>> 3);
                buf[4] = (byte) (1047262944 >>> 4);
                buf[5] = (byte) (-1399519325 >>> 21);
                buf[6] = (byte) (54846302 >>> 12);
                buf[7] = (byte) (-1923008170 >>> 16);
                buf[8] = (byte) (860415701 >>> 4);
                t = 682794103;
                buf[9] = (byte) (682794103 >>> 15);
                return new String(buf);
            }
        }.toString();
    }
}
