package com.mc.notify.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.ApplicationMC;
import com.mc.notify.NotificationService;
import com.mc.notify.R;
import com.mc.notify.ui.WebBrowserActivity;
import com.mc.notify.ui.MainActivity;
import com.mc.notify.model.UserPreferences;
import app.storage.Prefs;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import app.codec2.AppConstants;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        System.setProperty(AppConstants.SERVER_URL_PROPERTY, server.url());
        AppConstants.init(null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConstants.SERVER_URL_PROPERTY);
        AppConstants.init(null);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void listsTopicsFromTheServerAndOpensOneInTheBrowser() throws Exception {
        server.answer("/help/common", "{\"tags\":[{\"title\":\"Pairing\",\"url\":\"" + server.url() + "help/pairing.php\"}],"
                + "\"bugs\":[],\"translations\":[],\"queueMax\":10,\"queueCounter\":1,\"queueHint\":1}");
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        Prefs.getInstance().putBoolean(context, "3f6e97b2-d691-4326-b17d-5c517aa52ede", true);
        // The drawer's help entry opens the help center.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.navigationHelp).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        while (help != null && !HelpCenterActivity.class.getName().equals(help.getComponent().getClassName())) {
            help = shadowOf(home).getNextStartedActivity();
        }
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class, help).setup().get();
        ViewGroup tags = activity.findViewById(R.id.containerTags);
        waitFor(() -> tags.getChildCount() > 0);

        assertTrue(server.calls.stream().anyMatch(c -> c.path.equals("/help/common")));
        TextView topic = (TextView) tags.getChildAt(0);
        assertEquals("\u2022 Pairing", topic.getText().toString());
        topic.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url() + "help/pairing.php", started.getStringExtra(WebBrowserActivity.EXTRA_URL));
    }

    @Test
    public void selfCheckPostsTheTestNotificationAndSeesItComeBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        activity.findViewById(R.id.buttonNoNotificationsSelfCheck).performClick();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(29);
        assertNotNull(posted);
        // The listener sees the app's own test notification and answers with the self-check broadcast.
        NotificationService service = Robolectric.buildService(NotificationService.class).get();
        service.onNotificationPosted(new StatusBarNotification(context.getPackageName(), context.getPackageName(), 29, null,
                Process.myUid(), 0, 0, posted, Process.myUserHandle(), System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.selfCheckLatch.getCount());
        assertEquals(null, shadowOf(manager).getNotification(29));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void queueLineShowsHowManyAskedForHelp() throws Exception {
        ApplicationMC.pendingCount = 0; // a fresh process: the count is kept from the first answer on
        server.answer("/help/common", "{\"tags\":[],\"bugs\":[],\"translations\":[],\"queueMax\":10,\"queueCounter\":7,\"queueHint\":1}");
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        TextView queue = activity.findViewById(R.id.textViewContactSupportQueue);
        waitFor(() -> queue.length() > 0);
        assertTrue(queue.getText().toString(), queue.getText().toString().startsWith("7 other users"));
    }
}
