package com.mc.notify.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mc.notify.R;
import com.mc.notify.ui.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.codec2.AppConstants;
import app.games.GamesFragment;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        System.setProperty(AppConstants.SERVER_URL_PROPERTY, server.url());
        AppConstants.init(null);
        GamesFragment.games = null;
        GamesFragment.response = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConstants.SERVER_URL_PROPERTY);
        AppConstants.init(null);
    }

    @Test
    public void loadsTheGamesListsAndOpensAGame() throws Exception {
        String game = "{\"name\":\"Chess\",\"category\":\"Board\",\"url\":\"" + server.url() + "play/chess\",\"picture\":\"\"}";
        server.answer("/api/games/catalog", "{\"games\":[]}");
        server.answer("/api/games/list", "{\"p\":[{\"id\":\"classic\",\"t\":\"Classics\",\"l\":\"" + server.url() + "play/\",\"p\":\"\"}],"
                + "\"g\":{\"classic\":[" + game + "]}}");
        GamesActivity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ViewGroup main = activity.findViewById(R.id.containerMain);
        for (int i = 0; i < 100 && main.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View row = main.getChildAt(0);
        assertEquals("Classics", ((TextView) row.findViewById(R.id.textViewProviderName)).getText().toString());
        RecyclerView list = row.findViewById(R.id.recyclerProvider);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Chess", ((TextView) first.findViewById(R.id.textViewTitle)).getText().toString());
        first.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url() + "play/chess", started.getStringExtra(WebBrowserActivity.EXTRA_URL));
        assertTrue(server.calls.stream().anyMatch(c -> c.path.equals("/api/games/list") && c.method.equals("POST")));
    }
}
