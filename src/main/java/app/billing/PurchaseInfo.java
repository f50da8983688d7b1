/*
 * Wraps a Purchase and parses its original JSON once at construction, then serves the purchase
 * token, a numeric state read from that JSON, the account and profile ids and the first SKU.
 * Construction throws JSONException on unparseable JSON; BillingManager catches this to skip such
 * purchases.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
    private final Purchase purchase;
    private final JSONObject json;

    /**
     * A parse failure propagates, so no instance is created.
     */
    public PurchaseInfo(final Purchase purchase) throws JSONException {
        this.purchase = purchase;
        json = new JSONObject(purchase.getOriginalJson());
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    /**
     * The key is built from thirteen bytes at each call; optInt returns 0 when the key is absent
     * or its value cannot be read as a number.
     */
    public int getState() {
        return json.optInt(new Object() {
            public int state;

            @Override
            public String toString() {
                byte[] buf = new byte[13];
                buf[0] = (byte) (1889396185 >>> 24);
                buf[1] = (byte) (-1288246429 >>> 9);
                buf[2] = (byte) (960072507 >>> 23);
                buf[3] = (byte) (-1279256369 >>> 6);
                buf[4] = (byte) (483204011 >>> 13);
                buf[5] = (byte) (1444220104 >>> 20);
                buf[6] = (byte) (-802265275 >>> 13);
                buf[7] = (byte) (494023297 >>> 7);
                buf[8] = (byte) (-1571471623 >>> 12);
                buf[9] = (byte) (978814035 >>> 23);
                buf[10] = (byte) (694249086 >>> 16);
                buf[11] = (byte) (1903458768 >>> 16);
                state = 1745662342;
                buf[12] = (byte) (1745662342 >>> 13);
                return new String(buf);
            }
        }.toString());
    }

    /**
     * Null when the purchase has no account identifiers.
     */
    public String getAccountId() {
        return purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : null;
    }

    public String getProfileId() {
        return purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedProfileId() : null;
    }

    /**
     * Returns an empty string, never null, when the purchase has no SKUs.
     */
    public String getFirstSku() {
        String result = "";
        final ArrayList<String> skuList = purchase.getSkus();
        if (skuList != null && skuList.size() > 0) {
            result = skuList.get(0);
        }
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
