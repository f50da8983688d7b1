package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.helper.googlemaps.model.NavData;
import com.mc.notify.model.Application;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.gmaps.GMapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.codec2.AppConstants;
import app.util2.AppUtils;
import maneuver.ManeuverType;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    Context context;
    NotificationService service;
    NotificationManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = context.getSystemService(NotificationManager.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        service = Robolectric.buildService(NotificationService.class).create().get();
        service.onListenerConnected();
    }

    // Saves the settings with these app rules, as the welcome screen saves the first ones
    void rules(Application... applications) {
        UserPreferences prefs = new UserPreferences(context, false);
        for (Application application : applications) {
            prefs.addApplication(application);
        }
        prefs.savePreferences(context);
    }

    StatusBarNotification sbn(String pkg, Notification n) {
        return new StatusBarNotification(pkg, pkg, 1, "tag", 10123, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    Notification message(String title, String text) {
        return new Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).build();
    }

    void post(StatusBarNotification sbn) {
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    // Lets the relay's executors and the main looper run until the expected count is reached (5 s at most)
    List<Notification> phoneNotifications(int expected) throws InterruptedException {
        for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().size() < expected; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(manager).getAllNotifications();
    }

    // A step replaces the one before it: waits until a phone notification holds the text
    boolean phoneNotificationShows(String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (n.extras.toString().contains(text)) return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    // Posts a message from each of two ruled apps (WhatsApp's rule repeats twice) and collects the phone
    // notification's "title | text" as it changes, until the second app's message shows
    List<String> relayTwoApps() throws InterruptedException {
        Application whatsapp = new Application("com.whatsapp", "WhatsApp");
        whatsapp.setRepeatCount(2);
        rules(whatsapp, new Application("org.telegram.messenger", "Telegram"));
        post(sbn("com.whatsapp", message("Ann", "Lunch at noon?")));
        post(sbn("org.telegram.messenger", message("Bob", "On my way")));
        List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < 100 && !seen.contains("On my way | Bob - Telegram"); i++) {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                String shown = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
                if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null && !seen.contains(shown)) seen.add(shown);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen;
    }

    @Test
    public void freeUsersMessagesOfTwoRulesEndInPhoneNotificationsWrittenOnce() throws Exception {
        assertEquals(java.util.Arrays.asList("Lunch at noon? | Ann - WhatsApp", "On my way | Bob - Telegram"), relayTwoApps());
    }

    @Test
    public void paidUsersRelayWritesEachMessageAsOftenAsItsRuleRepeats() throws Exception {
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        assertEquals(java.util.Arrays.asList("Lunch at noon? | Ann - WhatsApp", "Lunch at noon? | Ann - WhatsApp\u00A0", "On my way | Bob - Telegram"), relayTwoApps());
    }

    @Test
    public void disabledRuleAndAppWithoutRuleAreNotRelayed() throws Exception {
        Application ignored = new Application("com.example.news", "News");
        ignored.setDisabled(true);
        rules(ignored);
        int before = phoneNotifications(0).size();
        post(sbn("com.example.news", message("Breaking", "Something happened")));
        post(sbn("com.example.other", message("Hello", "Unruled app")));
        assertEquals(before, phoneNotifications(before + 1).size());
    }

    @Test
    public void filteredLinesAreDroppedForPro() {
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        Application rule = new Application("com.whatsapp", "WhatsApp");
        rule.filterLinesEnabled = true;
        rule.filterLines = "spam 'good night'";
        Notification n = new Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Ann")
                .setStyle(new Notification.BigTextStyle().bigText("hello\nbuy spam now\nGood night all\nbye")).build();
        String[] texts = service.extractNotificationTexts("WhatsApp", sbn("com.whatsapp", n), rule);
        assertEquals("hello\nbye", texts[1]);
    }

    @Test
    public void aRuledAppsSubTextIsShownOnce() {
        Notification n = new Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Ann").setContentText("Hi").setSubText("Family group").build();
        String text = service.extractNotificationTexts("WhatsApp", sbn("com.whatsapp", n), new Application("com.whatsapp", "WhatsApp"))[1];
        assertEquals(text.indexOf("Family group"), text.lastIndexOf("Family group"));
        assertTrue(text.contains("Family group"));
    }

    @Test
    public void notifyTagSendsTheFriendNotificationInsteadOfTheMessage() throws Exception {
        rules(new Application("com.whatsapp", "WhatsApp"));
        int before = phoneNotifications(0).size();
        post(sbn("com.whatsapp", message("Bob", "ping #notify_abc12")));
        List<Notification> posted = phoneNotifications(before + 1);
        assertEquals(before + 1, posted.size());
        assertFalse(posted.get(posted.size() - 1).extras.toString().contains("ping"));
        assertTrue(service.handledTags.contains("abc12"));
        assertFalse(service.handleNotifyTags("com.whatsapp", "again #notify_abc12"));
    }

    // Google Maps is installed: the steps' icons are read in its context
    Notification mapsStep(String title, int directionIcon) {
        shadowOf(context.getPackageManager()).installPackage(maps());

        return new Notification.Builder(context, "nav").setSmallIcon(android.R.drawable.ic_dialog_map).setOngoing(true)
                .setLargeIcon(AppUtils.toBitmap(context.getDrawable(directionIcon)))
                .setContentTitle(title).setSubText("12 min · 5.3 km · 10:42 PM ETA").build();
    }

    static android.content.pm.PackageInfo maps() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.google.android.apps.maps";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        return info;
    }

    StatusBarNotification postNavigation() throws InterruptedException {
        StatusBarNotification sbn = sbn("com.google.android.apps.maps", mapsStep("300 m - Turn left onto Main St", R.drawable.nav_turn_left));
        post(sbn);
        for (int i = 0; i < 50 && service.navData == null; i++) {
            Thread.sleep(100);
        }
        return sbn;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapNavigationNotificationYieldsItsStep() throws Exception {
        postNavigation();
        NavData step = service.navData;
        assertNotNull(step);
        assertEquals(300, step.getDistance());
        assertEquals("Turn left onto Main St", step.text);
        assertEquals("12 min", step.routeInfo.duration);
        assertEquals(5300, step.routeInfo.distanceMeters);
        assertEquals("10:42 PM", step.routeInfo.eta);
        // the direction is told from the step's icon
        assertEquals(ManeuverType.TURN_LEFT, step.getManeuver());
    }

    @Test
    public void navigationSwitchedOnInTheMapsScreenRelaysEachStep() throws Exception {
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        rules();
        GMapsActivity screen = Robolectric.buildActivity(GMapsActivity.class).setup().get();
        screen.findViewById(R.id.switchEnable).performClick();
        post(sbn("com.google.android.apps.maps", mapsStep("300 m - Turn left onto Main St", R.drawable.nav_turn_left)));
        assertTrue(phoneNotificationShows("Turn left onto Main St"));
        post(sbn("com.google.android.apps.maps", mapsStep("1.2 km - Continue onto Ring Rd", R.drawable.nav_straight)));
        assertTrue(phoneNotificationShows("Continue onto Ring Rd"));
    }

    @Test
    public void closingMapsClearsAPaidUsersStep() throws Exception {
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        StatusBarNotification nav = postNavigation();
        assertNotNull(service.navData);
        service.cancelNotification(nav.getKey());
        service.onNotificationRemoved(nav);
        for (int i = 0; i < 50 && service.navData != null; i++) {
            Thread.sleep(100);
        }
        assertNull(service.navData);
    }
}
