/*
 * Checks a remote update endpoint at most once every eight hours and broadcasts the parsed version
 * data inside the app. In the background it reads when the last successful check happened and, if
 * the interval has passed and a network is available, fetches a JSON document with a custom
 * header. It keeps the body in result and records the new check time. onPostExecute then parses
 * result into a version object and sends it as an extra on an app broadcast, if the context still
 * exists.
 */
package actions;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.modelVirtual.NotifyNewVersion;

import app.codec2.AppConstants;
import app.storage.Prefs;
import app.util2.AppUtils;
import data.notify.NotifyNewVersionDeserializer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker extends AsyncTask<String, Integer, Boolean> {

    public static final String TAG = UpdateChecker.class.getSimpleName();

    public String result;
    public final WeakReference<Context> contextRef;

    public UpdateChecker(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Boolean doInBackground(String... args) {

        result = "";

        // The context is held weakly, so it can be null here if it was collected.
        Context context = contextRef.get();
        UserPreferences.getInstance(context);

        try {

            long lastCheck = Prefs.getInstance().getLong(context, "1f3344fa-dec3-4626-bded-61e56695af9e");

            // Eight hours is 28,800,000 ms; if the last check was 10,000,000 ms ago the condition
            // is false and the method returns false without a request.
            if ( System.currentTimeMillis() - lastCheck > 1000 * 60 * 60 * 8 ) {

                if ( AppUtils.isInternetAvailable() ) {

                    String requestUrl = AppConstants.getUpdateBaseUrl() + new Object() {
                        public int seed;
                        public String toString() {
                            seed = 1535766556;
                            return new String(new byte[] {97,112,107,78,111,116,105,102,121,47,97,112,112,46,106,115,111,110});}}.toString();

                    URL url = new URL(requestUrl);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Reading may wait 10 s and connecting 15 s before a timeout exception, which
                    // the outer catch turns into false.
                    connection.setReadTimeout(10000 /* milliseconds */);
                    connection.setConnectTimeout(15000 /* milliseconds */);
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(false);

                    String headerValue = new Object() {
                        public int seed;
                        public String toString() {
                            byte[] buf = new byte[11];
                            buf[ 0] = (byte) (681258879 >>> 17);
                            buf[ 1] = (byte) (-1552232211 >>> 19);
                            buf[ 2] = (byte) (516899999 >>> 13);
                            buf[ 3] = (byte) (1326389843 >>> 6);
                            buf[ 4] = (byte) (-667832234 >>> 10);
                            buf[ 5] = (byte) (490107315 >>> 2);
                            buf[ 6] = (byte) (-1389304170 >>> 15);
                            buf[ 7] = (byte) (2044296180 >>> 11);
                            buf[ 8] = (byte) (558280721 >>> 13);
                            buf[ 9] = (byte) (1152527968 >>> 8);
                            seed = -1265726410;
                            buf[10] = (byte) (seed >>> 6);
                            return new String(buf);}}.toString();

                    connection.setRequestProperty(AppConstants.getHeaderName(), headerValue);

                    int code = connection.getResponseCode();

                    // Any status below 400, including 3xx codes, counts as success.
                    if ( code < 400 ) {

                        InputStream is = connection.getInputStream();

                        try {
                            // The reader uses an 8-character buffer, and each line gets a newline
                            // back, so the body keeps its line breaks and ends with one.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                            StringBuilder sb = new StringBuilder();
                            String line;

                            while ( (line = reader.readLine()) != null ) {
                                sb.append(line).append("\n");
                            }

                            result = sb.toString();
                        }
                        finally {
                            // The stream and connection are closed here even when reading throws.
                            is.close();
                            connection.disconnect();
                        }

                        // The check time is saved only after a body was read, so a failed request
                        // is tried again on the next run instead of waiting eight hours.
                        Prefs.getInstance().putLong(context, "1f3344fa-dec3-4626-bded-61e56695af9e", System.currentTimeMillis());
                    }

                    connection.disconnect();

                    return code < 400;
                }
            }
        }
        catch (Exception ex) {
        }

        // Exceptions anywhere above are discarded and, like a recent check or no network, end in
        // false.
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {

        if ( result ) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // The custom deserializer is registered for the version type, so fromJson uses it
                // for the whole document.
                gsonBuilder.registerTypeAdapter(NotifyNewVersion.class, new NotifyNewVersionDeserializer());

                Gson gson = gsonBuilder.create();

                NotifyNewVersion newVersion = gson.fromJson(this.result, NotifyNewVersion.class);

                Context context = contextRef.get();

                if ( context != null ) {

                    // The action and the extra key are fixed strings that the receiving side must
                    // match.
                    Intent i = AppUtils.newActionIntent("9f9701ad-2ab6-43f8-850a-b849ac09cd7a");
                    i.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", newVersion);

                    AppUtils.sendAppBroadcast(context, i);
                }
            }
            catch (Exception ex) {

            }
        }

    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }
}
