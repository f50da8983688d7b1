package com.mc.notify.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mc.notify.R;
import com.mc.notify.model.HomeAssistantSettings;

import java.io.IOException;

import app.util2.AppUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a Home Assistant action to the server's REST API: set a state (126), fire an event (127),
 * call a service (128), render a template (129), handle an intent (130); other types check the
 * API. With forwarding on, the answer's text goes to the band.
 */
public class TestRequestRunner {
    private static final TestRequestRunner instance = new TestRequestRunner();

    public static TestRequestRunner getInstance() {
        return instance;
    }

    public void runTest(final Context context, int type, final HomeAssistantSettings settings, final boolean showToast) {
        String path = type == 126 ? "/api/states/" + settings.getTargetId()
                : type == 127 ? "/api/events/" + settings.getTargetId()
                : type == 128 ? "/api/services/" + settings.getTargetId()
                : type == 129 ? "/api/template"
                : type == 130 ? "/api/intent/handle" : "/api/";
        final Handler handler = new Handler(Looper.getMainLooper());
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(settings.getUrl() + path)
                    .header("Authorization", "Bearer " + settings.getToken());
        } catch (final IllegalArgumentException ex) {
            if (showToast) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.failed) + "\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return;
        }
        if (path.equals("/api/")) {
            builder.get();
        } else {
            String body = settings.getBody() == null || settings.getBody().isEmpty() ? "{}" : settings.getBody();
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        }
        new OkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                toast(context.getString(R.string.failed) + "\n" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (settings.isForwardOutput() && response.isSuccessful()) {
                    AppUtils.sendTypedMessage(context, text);
                }
                toast(context.getString(response.isSuccessful() ? R.string.done : R.string.failed) + "\n" + text);
            }

            private void toast(final String message) {
                if (!showToast) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
