/*
 * Turns a JSON object into a NotifyNewVersion by reading ten members and passing them in order to
 * its constructor, as long, int, String, int, String, String, int, String, int, int. Each member
 * name is produced at run time by an anonymous Object whose toString fills a byte array from
 * shifted int constants and wraps it in a String. The names are rebuilt on every call. The
 * constructor's parameter order must match the order of these reads, and each member's JSON value
 * must suit the getAs method used on it.
 */
package data.notify;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mc.notify.modelVirtual.NotifyNewVersion;

import java.lang.reflect.Type;

public class NotifyNewVersionDeserializer implements JsonDeserializer<NotifyNewVersion> {
    @Override
    public NotifyNewVersion deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
        // object, such as an array or a primitive.
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject == null) {
            return new NotifyNewVersion();
        }
        // Arguments are evaluated left to right, so the first missing or unsuitable member stops
        // deserialization. JsonObject.get returns null for an absent member, and the chained getAs
        // call then throws NullPointerException.
        return new NotifyNewVersion(
                jsonObject
                        .get(new Object() {
                            // Scratch slot reused for each constant; it holds nothing of use once
                            // toString returns.
                            int t;

                            // Builds the name of the first member, eight bytes long, whose value
                            // is read as a long. Each cast to byte keeps only the low eight bits
                            // of the shifted value; for example (byte) (0x12345678 >>> 8) is 0x56.
                            public String toString() {
                                byte[] buf = new byte[8];
                                t = -1042345441;
                                buf[0] = (byte) (t >>> 18);
                                t = -732298418;
                                buf[1] = (byte) (t >>> 14);
                                t = -665387158;
                                buf[2] = (byte) (t >>> 22);
                                t = 1798412753;
                                buf[3] = (byte) (t >>> 2);
                                t = -1182771452;
                                buf[4] = (byte) (t >>> 23);
                                t = 232258035;
                                buf[5] = (byte) (t >>> 21);
                                t = 1040914009;
                                buf[6] = (byte) (t >>> 4);
                                t = -1393642188;
                                buf[7] = (byte) (t >>> 17);
                                // new String(byte[]) decodes with the platform default charset, so
                                // any byte above 0x7F is read according to that charset.
                                return new String(buf);
                            }
                        }.toString())
                        .getAsLong(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the two-byte name of the second member, read as an int.
                            // Gson's getAsInt also parses a string value made of digits.
                            public String toString() {
                                byte[] buf = new byte[2];
                                t = -160866855;
                                buf[0] = (byte) (t >>> 6);
                                t = 2004785480;
                                buf[1] = (byte) (t >>> 2);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsInt(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the four-byte name of the third member, read as a String.
                            // Gson's getAsString also accepts a number or boolean and returns its
                            // text.
                            public String toString() {
                                byte[] buf = new byte[4];
                                t = 1700332281;
                                buf[0] = (byte) (t >>> 14);
                                t = 1476246285;
                                buf[1] = (byte) (t >>> 3);
                                t = 787006408;
                                buf[2] = (byte) (t >>> 17);
                                t = -1235247170;
                                buf[3] = (byte) (t >>> 20);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsString(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the eleven-byte name of the fourth member, read as an int.
                            public String toString() {
                                byte[] buf = new byte[11];
                                t = 911647902;
                                buf[0] = (byte) (t >>> 23);
                                t = -511436652;
                                buf[1] = (byte) (t >>> 18);
                                t = 968391960;
                                buf[2] = (byte) (t >>> 23);
                                t = 2060118418;
                                buf[3] = (byte) (t >>> 9);
                                t = -559142688;
                                buf[4] = (byte) (t >>> 17);
                                t = 1701447431;
                                buf[5] = (byte) (t >>> 24);
                                t = -1758800052;
                                buf[6] = (byte) (t >>> 20);
                                t = -2072822429;
                                buf[7] = (byte) (t >>> 16);
                                t = 757221519;
                                buf[8] = (byte) (t >>> 21);
                                t = 1610501612;
                                buf[9] = (byte) (t >>> 5);
                                t = -1570335302;
                                buf[10] = (byte) (t >>> 2);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsInt(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the fifteen-byte name of the fifth member, read as a String.
                            public String toString() {
                                byte[] buf = new byte[15];
                                t = 216586300;
                                buf[0] = (byte) (t >>> 9);
                                t = 408500041;
                                buf[1] = (byte) (t >>> 22);
                                t = -1830548020;
                                buf[2] = (byte) (t >>> 2);
                                t = -707646365;
                                buf[3] = (byte) (t >>> 18);
                                t = -525969884;
                                buf[4] = (byte) (t >>> 8);
                                t = -1723788252;
                                buf[5] = (byte) (t >>> 22);
                                t = -1010756379;
                                buf[6] = (byte) (t >>> 1);
                                t = -978555291;
                                buf[7] = (byte) (t >>> 5);
                                t = 1448715612;
                                buf[8] = (byte) (t >>> 10);
                                t = 595537229;
                                buf[9] = (byte) (t >>> 19);
                                t = 462733810;
                                buf[10] = (byte) (t >>> 22);
                                t = -1096977093;
                                buf[11] = (byte) (t >>> 2);
                                t = 1480910841;
                                buf[12] = (byte) (t >>> 22);
                                t = 1013822389;
                                buf[13] = (byte) (t >>> 16);
                                t = -686125675;
                                buf[14] = (byte) (t >>> 2);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsString(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the twenty-one-byte name of the sixth member, read as a
                            // String.
                            public String toString() {
                                byte[] buf = new byte[21];
                                t = -309900067;
                                buf[0] = (byte) (t >>> 21);
                                t = 2008132656;
                                buf[1] = (byte) (t >>> 5);
                                t = 121300899;
                                buf[2] = (byte) (t >>> 9);
                                t = 920812455;
                                buf[3] = (byte) (t >>> 3);
                                t = 1456383156;
                                buf[4] = (byte) (t >>> 24);
                                t = -1766678988;
                                buf[5] = (byte) (t >>> 15);
                                t = 1989232429;
                                buf[6] = (byte) (t >>> 4);
                                t = 1555690631;
                                buf[7] = (byte) (t >>> 15);
                                t = -258257747;
                                buf[8] = (byte) (t >>> 11);
                                t = -1228540481;
                                buf[9] = (byte) (t >>> 2);
                                t = -1917315353;
                                buf[10] = (byte) (t >>> 18);
                                t = -1756420912;
                                buf[11] = (byte) (t >>> 4);
                                t = 1826115834;
                                buf[12] = (byte) (t >>> 14);
                                t = 395021174;
                                buf[13] = (byte) (t >>> 3);
                                t = -1148273378;
                                buf[14] = (byte) (t >>> 13);
                                t = -664705673;
                                buf[15] = (byte) (t >>> 22);
                                t = -488443040;
                                buf[16] = (byte) (t >>> 3);
                                t = -970351429;
                                buf[17] = (byte) (t >>> 13);
                                t = -111226256;
                                buf[18] = (byte) (t >>> 9);
                                t = 1186177907;
                                buf[19] = (byte) (t >>> 3);
                                t = 1809414329;
                                buf[20] = (byte) (t >>> 24);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsString(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the nineteen-byte name of the seventh member, read as an int.
                            public String toString() {
                                byte[] buf = new byte[19];
                                t = -959748213;
                                buf[0] = (byte) (t >>> 20);
                                t = 1406769238;
                                buf[1] = (byte) (t >>> 6);
                                t = 1560036269;
                                buf[2] = (byte) (t >>> 22);
                                t = -2009089409;
                                buf[3] = (byte) (t >>> 7);
                                t = -1317185488;
                                buf[4] = (byte) (t >>> 10);
                                t = 1043527458;
                                buf[5] = (byte) (t >>> 15);
                                t = -25764405;
                                buf[6] = (byte) (t >>> 2);
                                t = 732294886;
                                buf[7] = (byte) (t >>> 1);
                                t = -1353328054;
                                buf[8] = (byte) (t >>> 6);
                                t = 898493848;
                                buf[9] = (byte) (t >>> 13);
                                t = -1201947101;
                                buf[10] = (byte) (t >>> 14);
                                t = -1844095407;
                                buf[11] = (byte) (t >>> 19);
                                t = 528967083;
                                buf[12] = (byte) (t >>> 8);
                                t = -2009644715;
                                buf[13] = (byte) (t >>> 12);
                                t = -1739779953;
                                buf[14] = (byte) (t >>> 22);
                                t = 475273968;
                                buf[15] = (byte) (t >>> 14);
                                t = 912421765;
                                buf[16] = (byte) (t >>> 23);
                                t = 1196786746;
                                buf[17] = (byte) (t >>> 10);
                                t = 2030835500;
                                buf[18] = (byte) (t >>> 24);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsInt(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the thirteen-byte name of the eighth member, read as a
                            // String.
                            public String toString() {
                                byte[] buf = new byte[13];
                                t = 467364974;
                                buf[0] = (byte) (t >>> 8);
                                t = 1635666451;
                                buf[1] = (byte) (t >>> 24);
                                t = 1542926840;
                                buf[2] = (byte) (t >>> 12);
                                t = 1953350407;
                                buf[3] = (byte) (t >>> 24);
                                t = -1577571796;
                                buf[4] = (byte) (t >>> 23);
                                t = -2115419741;
                                buf[5] = (byte) (t >>> 2);
                                t = -666670132;
                                buf[6] = (byte) (t >>> 22);
                                t = -2110032980;
                                buf[7] = (byte) (t >>> 11);
                                t = -1464834152;
                                buf[8] = (byte) (t >>> 8);
                                t = -239809711;
                                buf[9] = (byte) (t >>> 9);
                                t = 1748087628;
                                buf[10] = (byte) (t >>> 10);
                                t = 1877904794;
                                buf[11] = (byte) (t >>> 24);
                                t = 382701005;
                                buf[12] = (byte) (t >>> 17);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsString(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the fifteen-byte name of the ninth member, read as an int.
                            public String toString() {
                                byte[] buf = new byte[15];
                                t = 2020002842;
                                buf[0] = (byte) (t >>> 12);
                                t = -579681362;
                                buf[1] = (byte) (t >>> 9);
                                t = -1420288779;
                                buf[2] = (byte) (t >>> 6);
                                t = -414942152;
                                buf[3] = (byte) (t >>> 20);
                                t = 238772913;
                                buf[4] = (byte) (t >>> 3);
                                t = 2137386205;
                                buf[5] = (byte) (t >>> 16);
                                t = 1641866596;
                                buf[6] = (byte) (t >>> 9);
                                t = -684615196;
                                buf[7] = (byte) (t >>> 20);
                                t = -1395403539;
                                buf[8] = (byte) (t >>> 17);
                                t = -1181600005;
                                buf[9] = (byte) (t >>> 4);
                                t = -258961700;
                                buf[10] = (byte) (t >>> 1);
                                t = 337641657;
                                buf[11] = (byte) (t >>> 22);
                                t = 1823486049;
                                buf[12] = (byte) (t >>> 24);
                                t = 1664144962;
                                buf[13] = (byte) (t >>> 15);
                                t = -1147250705;
                                buf[14] = (byte) (t >>> 14);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsInt(),
                jsonObject
                        .get(new Object() {
                            int t;

                            // Builds the ten-byte name of the tenth and last member, read as an
                            // int; its position must match the constructor's final parameter.
                            public String toString() {
                                byte[] buf = new byte[10];
                                t = 871668634;
                                buf[0] = (byte) (t >>> 6);
                                t = 185165157;
                                buf[1] = (byte) (t >>> 8);
                                t = -1148928668;
                                buf[2] = (byte) (t >>> 23);
                                t = 1180017331;
                                buf[3] = (byte) (t >>> 3);
                                t = 1320364850;
                                buf[4] = (byte) (t >>> 11);
                                t = 328506934;
                                buf[5] = (byte) (t >>> 19);
                                t = -1179806552;
                                buf[6] = (byte) (t >>> 23);
                                t = 1774936813;
                                buf[7] = (byte) (t >>> 24);
                                t = -1395425974;
                                buf[8] = (byte) (t >>> 11);
                                t = -885562706;
                                buf[9] = (byte) (t >>> 15);
                                return new String(buf);
                            }
                        }.toString())
                        .getAsInt()
        );


    }
}
