/*
 * Downloads the games catalogue for the device's language and turns it into a list of GameItem
 * entries. fetchGames builds the request from getApiUrl, the id from getAppId and the default
 * locale's language, then sends it with a blocking SyncHttpClient that holds the caller until the
 * request finishes. The response handler fills the same list that fetchGames returns. On a null
 * body, an HTTP failure or any parse error the list comes back empty; otherwise it holds at most
 * 50 entries.
 */
package app.games;

import app.codec2.AppConstants;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mc.notify.model.UserPreferences;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.AppUtils;

public class GameFetcher
{
    public static List<GameItem> fetchGames(Context context)
    {
        final List<GameItem> games = new ArrayList<>();
        UserPreferences.getInstance(context);

        final RequestParams params = new RequestParams();
        final SyncHttpClient client = new SyncHttpClient();
        final String app = GameFetcher.getAppId();
        // The two-letter ISO language code, for example "en" on an English device, is added to the
        // query as it is.
        String lang = Locale.getDefault().getLanguage();
        // The synchronous client runs the handler before get() returns, so the list is filled on return
        client.get(GameFetcher.getApiUrl() + "?id=" + app + "&lang=" + lang, params, new AsyncHttpResponseHandler(Looper.getMainLooper())
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                if (response != null)
                {
                    try
                    {
                        String json = new String(response);
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray = jsonObject.getJSONArray("games");
                        for (int I = 0; I < jsonArray.length(); I++)
                        {
                            JSONObject gameObj = jsonArray.getJSONObject(I);
                            String url = gameObj.getString("url");
                            JSONObject pictureObj = gameObj.getJSONObject("assets");
                            String picture = pictureObj.getString("cover");

                            JSONObject nameObj = gameObj.getJSONObject("name");
                            // The display name is the value under whichever key
                            // AppUtils.getFirstKey picks from the name object.
                            String name = nameObj.getString(AppUtils.getFirstKey(nameObj));
                            JSONObject categories = gameObj.getJSONObject("categories");
                            JSONArray categoryArray = categories.getJSONArray(AppUtils.getFirstKey(categories));
                            // An empty category array makes getString(0) throw, and the catch
                            // below then empties the whole result.
                            String category = categoryArray.getString(0);
                            int gamePlays = gameObj.getInt("gamePlays");

                            GameItem gameItem = new GameItem();
                            gameItem.category = category;
                            gameItem.url = url;
                            gameItem.picture = picture;
                            gameItem.name = name;
                            gameItem.gamePlays = gamePlays;
                            games.add(gameItem);
                        }
                        // Sorting uses GameItem's natural ordering, and reversing then leaves the
                        // list in the opposite of that order.
                        Collections.sort(games);
                        Collections.reverse(games);

                        // Keeps only the first 50 after sorting; for example 80 parsed games leave
                        // 50, while 30 stay as they are. The slice is copied before clear()
                        // because a subList view would become invalid once its backing list is
                        // cleared.
                        if (games.size() > 50)
                        {
                            List<GameItem> items = new ArrayList<>(games.subList(0, 50));
                            games.clear();
                            games.addAll(items);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Partly parsed entries are dropped, so callers get either a full list or
                        // an empty one.
                        games.clear();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable)
            {
                games.clear();
            }
        });
        return games;
    }

    public static String getApiUrl()
    {
        // The games catalogue is served by the app's web server (one base-URL setting).
        return AppConstants.getApiUrl() + "games/catalog";
    }

    public static String getAppId()
    {
        return new Object()
        {
            public int t;

            @Override
            public String toString()
            {
                // Each byte is the low eight bits of an unsigned right shift of a constant. The
                // last byte is taken from the field t, and the nine bytes become a String in the
                // platform default charset.
                byte[] buf = new byte[9];
                buf[0] = (byte) ((-1367699639) >>> 11);
                buf[1] = (byte) ((1270694684) >>> 3);
                buf[2] = (byte) ((-2094640021) >>> 6);
                buf[3] = (byte) ((848120655) >>> 13);
                buf[4] = (byte) ((-1329119340) >>> 12);
                buf[5] = (byte) ((-1666873835) >>> 22);
                buf[6] = (byte) ((2068978555) >>> 7);
                buf[7] = (byte) ((732030650) >>> 4);
                t = 1395247522;
                buf[8] = (byte) (t >>> 22);
                return new String(buf);
            }
        }.toString();
    }
}
