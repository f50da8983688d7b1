package repository;

import android.content.Context;

import com.mc.notify.model.AiReplySettings;
import com.mc.notify.model.UserPreferences;

import org.json.JSONObject;

import java.io.IOException;

import app.codec2.AppConstants;
import app.storage.Prefs;
import app.strings5.ItemClickListener;
import app.strings5.ResultCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The AI reply backend under the app's API base URL: ask writes a reply (code -2: no credits left),
 * credits reads the user's credit count, verify confirms a credit purchase. Every call names the
 * user by UserPreferences' unique id; answers are JSON.
 */
public class AiRepository {
    private static final AiRepository instance = new AiRepository();
    private final OkHttpClient client = new OkHttpClient();

    public static AiRepository getInstance() {
        return instance;
    }

    public void ask(Context context, int type, String tag, String prompt, AiReplySettings settings, final ItemClickListener<Integer, String> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", type).put("tag", tag).put("prompt", prompt);
            if (settings != null) {
                body.put("temperature", settings.getTemperature()).put("tone", settings.getTone()).put("length", settings.getLength())
                        .put("emoji", settings.getEmojiUse()).put("language", settings.getLanguageCode());
            }
        } catch (Exception ignored) {
        }
        post(context, "ask", body, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject answer) {
                if (answer == null) {
                    callback.onItemClick(-1, null);
                } else {
                    callback.onItemClick(answer.optInt("code"), answer.optString("text", null));
                }
            }
        });
    }

    public void observeCredits(Context context, final ResultCallback<Integer> callback) {
        post(context, "credits", new JSONObject(), new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject answer) {
                callback.onResult(answer == null ? null : answer.optInt("credits"));
            }
        });
    }

    public void verifyPurchase(final Context context, String orderId, final String purchaseToken, String productId, final ResultCallback<Boolean> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("orderId", orderId).put("purchaseToken", purchaseToken).put("productId", productId);
        } catch (Exception ignored) {
        }
        post(context, "verify", body, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject answer) {
                boolean verified = answer != null && answer.optBoolean("verified");
                if (verified) {
                    UserPreferences.getInstance(context).setCredits(answer.optInt("credits"));
                    UserPreferences.getInstance(context).savePreferences(context);
                    Prefs.getInstance().putBoolean(context, "05fd0bce-36ce-47e0-ba77-3199f932c75f_" + purchaseToken, true);
                }
                callback.onResult(verified);
            }
        });
    }

    private void post(Context context, String path, JSONObject body, final ResultCallback<JSONObject> callback) {
        try {
            body.put("uid", UserPreferences.getInstance(context).getUniqueId());
        } catch (Exception ignored) {
        }
        Request request = new Request.Builder().url(AppConstants.getApiBaseUrl() + "ai/" + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject answer = null;
                try {
                    answer = response.isSuccessful() ? new JSONObject(response.body().string()) : null;
                } catch (Exception ignored) {
                } finally {
                    response.close();
                }
                callback.onResult(answer);
            }
        });
    }
}
