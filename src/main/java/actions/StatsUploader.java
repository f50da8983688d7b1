/*
 * Posts two encrypted, hex-encoded tokens to a remote service from a background thread. It reads
 * stored preferences and takes a device address as its first argument. One token is built from the
 * current time and a stored key, the other from the key, the address and a fixed string. Both are
 * sent as form fields with a blocking HTTP client, and the server response is not examined.
 */
package actions;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mc.notify.model.UserPreferences;

import cz.msebera.android.httpclient.Header;

import app.codec2.AppConstants;
import app.codec2.CipherHelper;

import java.util.Date;

public class StatsUploader extends AsyncTask<String, Void, Boolean> {

    public static final String TAG = StatsUploader.class.getSimpleName();

    @Override
    public Boolean doInBackground(String... args) {

        // Passing null relies on a preferences instance that already exists; when none is returned
        // the task ends with false and nothing is sent.
        UserPreferences preferences = UserPreferences.getInstance(null);

        if ( preferences == null ) {

            return false;
        }

        if ( args.length == 0 ) {

            return false;
        }

        String macAddress = args[0];

        if ( TextUtils.isEmpty(macAddress) ) {

            return false;
        }

        // Underscores become hyphens, so an argument such as AA_BB_CC is sent as AA-BB-CC.
        macAddress = macAddress.replace("_", "-");

        CipherHelper cipherHelper = new CipherHelper();

        // Assembled at run time from shifted integer constants, and each byte cast keeps only the
        // low 8 bits.
        String tokenSuffix = new Object() {
            public int seed;
            public String toString() {
                byte[] buf = new byte[19];
                buf[ 0] = (byte) (-1291229325 >>> 4);
                buf[ 1] = (byte) (-831036024 >>> 16);
                buf[ 2] = (byte) (460401616 >>> 23);
                buf[ 3] = (byte) (643901921 >>> 2);
                buf[ 4] = (byte) (801568976 >>> 13);
                buf[ 5] = (byte) (-1997859227 >>> 21);
                buf[ 6] = (byte) (1993386084 >>> 17);
                buf[ 7] = (byte) (417074420 >>> 5);
                buf[ 8] = (byte) (1370491912 >>> 19);
                buf[ 9] = (byte) (-1383299383 >>> 1);
                buf[10] = (byte) (-1818445492 >>> 22);
                buf[11] = (byte) (1569290785 >>> 18);
                buf[12] = (byte) (2104369424 >>> 7);
                buf[13] = (byte) (-1928669068 >>> 6);
                buf[14] = (byte) (1430066334 >>> 4);
                buf[15] = (byte) (799985486 >>> 9);
                buf[16] = (byte) (939574556 >>> 23);
                buf[17] = (byte) (-1401041470 >>> 2);
                seed = 1489501618;
                buf[18] = (byte) (seed >>> 22);
                return new String(buf);}}.toString();

        String deviceString = "";
        String tokenString = "";

        try {

            // Current time in whole seconds, so 12,345 ms becomes 12.
            long time = (new Date()).getTime()/1000;
            // The plain text has the form seconds_key+suffix before it is encrypted.
            String s = ""+ time + "_" + preferences.getBandMacKey() + "+" + tokenSuffix;

            deviceString = CipherHelper.toHex(cipherHelper.encrypt(s));

            // Math.max(310, 1454) always yields 1454, so this text is key_address_1454_ followed
            // by the short string.
            s = preferences.getBandMacKey() + "_" + macAddress + "_" + Math.max(310, 1454) + "_" + EncodedStrings.getShortString();

            tokenString = CipherHelper.toHex(cipherHelper.encrypt(s));

        } catch (Exception e) {
            // Any encryption failure ends the task with false before a request is made.
            return false;
        }

        // A synchronous client makes post block this worker thread until the exchange ends, so the
        // request finishes inside doInBackground.
        AsyncHttpClient httpClient = new SyncHttpClient();

        RequestParams params = new RequestParams();
        // The time-based token goes in field t and the address-based token in field f.
        params.put("t", deviceString);
        params.put("f", tokenString);

        String apiPath = new Object() {
            public int seed;
            public String toString() {
                byte[] buf = new byte[13];
                buf[ 0] = (byte) (1351157328 >>> 4);
                buf[ 1] = (byte) (-641954228 >>> 5);
                buf[ 2] = (byte) (1380864876 >>> 13);
                buf[ 3] = (byte) (770621983 >>> 21);
                buf[ 4] = (byte) (959089238 >>> 23);
                buf[ 5] = (byte) (-1948462773 >>> 22);
                buf[ 6] = (byte) (701146717 >>> 18);
                buf[ 7] = (byte) (1919903087 >>> 8);
                buf[ 8] = (byte) (-1976006944 >>> 1);
                buf[ 9] = (byte) (970700721 >>> 7);
                buf[10] = (byte) (479843738 >>> 22);
                buf[11] = (byte) (-2025089515 >>> 20);
                seed = 429754797;
                buf[12] = (byte) (seed >>> 23);
                return new String(buf);}}.toString();

        String serviceUrl = AppConstants.getServiceBaseUrl() + apiPath;

        httpClient.post(serviceUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

        // True only means the inputs were present and encryption worked; an HTTP failure still
        // returns true.
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {

    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }
}
