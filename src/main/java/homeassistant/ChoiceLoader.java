package homeassistant;

import android.content.Context;

import com.mc.notify.model.HomeAssistantSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.strings5.ResultCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the choices for a Home Assistant target id from the server's REST API: entities (126),
 * event types (127) or services (128). The callback gets the answer's text, or null on failure.
 */
public class ChoiceLoader {
    private static final ChoiceLoader instance = new ChoiceLoader();

    public static ChoiceLoader getInstance() {
        return instance;
    }

    public void load(Context context, int type, HomeAssistantSettings settings, final ResultCallback<String> callback) {
        String path = type == 126 ? "/api/states" : type == 127 ? "/api/events" : "/api/services";
        Request request;
        try {
            request = new Request.Builder().url(settings.getUrl() + path)
                    .header("Authorization", "Bearer " + settings.getToken()).get().build();
        } catch (IllegalArgumentException e) {
            callback.onResult(null);
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    callback.onResult(response.isSuccessful() ? response.body().string() : null);
                } finally {
                    response.close();
                }
            }
        });
    }

    public List<String> parseEntityIds(String json) {
        return parse(json, "entity_id");
    }

    public List<String> parseEventTypes(String json) {
        return parse(json, "event");
    }

    /** Each entry is "domain/service". */
    public List<String> parseServices(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject domain = array.getJSONObject(i);
                Iterator<String> services = domain.getJSONObject("services").keys();
                while (services.hasNext()) {
                    list.add(domain.getString("domain") + "/" + services.next());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private List<String> parse(String json, String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i).getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
