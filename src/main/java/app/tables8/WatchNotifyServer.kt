/*
 * Runs a local HTTP server whose three GET routes either press an action button on the clock app's
 * current alarm notification or report the navigation data held by NotificationService as JSON.
 * start() builds and assigns the CIO engine, then blocks while serving; stop() and isRunning act
 * only once that assignment has happened. Snooze and dismiss both go through sendAction with
 * action index 0 or 1. Each action that passes the button check raises a counter stored through
 * MiBandPrefs under serviceUuid.
 */
package app.tables8

import android.util.Base64
import app.config.ByteTables
import app.reflect5.MiBandPrefs
import app.strings.SettingsLoader
import com.mc.notify.NotificationService
import com.mc.notify.R
import io.ktor.http.ContentType
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.stop
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import kotlinx.coroutines.isActive
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

class WatchNotifyServer {

    private val tag = WatchNotifyServer::class.java.simpleName

    /**
     * Assigned only in start(), so every other reader first checks isInitialized.
     */
    lateinit var server: CIOApplicationEngine

    // Preference key that counts how many alarm actions were sent
    private val serviceUuid = "5afa128b-258e-4150-8bc1-0708611d193b"

    private fun dismiss(): String {
        return sendAction(1)
    }

    // True while the started server's application is alive: stop() ends it
    val isRunning: Boolean
        get() {
            if (this::server.isInitialized) {
                // runCatching turns any exception from reading the engine's application into
                // false.
                return runCatching { server.application.isActive }.getOrDefault(false)
            }
            return false
        }

    private fun jsonText(s: String): String {
        val sb = StringBuilder()
        for (c in s) {
            when {
                c == '\\' -> sb.append("\\\\")
                c == '"' -> sb.append("\\\"")
                c < ' ' -> sb.append(String.format("\\u%04x", c.code))
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    private fun statusJson(): String{
        val notificationService = NotificationService.getInstance()
        // -2 with an empty object means there is no service or no navigation data; both are
        // replaced only when navData is present.
        var status = -2
        var json = "{}"
        if(notificationService != null) {
            if (ByteTables.getInstance().getStatus(notificationService) == ByteTables.encodedStringE[62]) {
                val delta = System.currentTimeMillis() - notificationService.navStartTime
                // After 300 s, two resource strings are returned instead of the navigation data
                if (delta > 300000L) {
                    val titleId = notificationService.resources.getIdentifier(String(Base64.decode("cHJvX29ubHk=", 0)), "string", notificationService.packageName)
                    val title = notificationService.getString(titleId)
                    val subtitleId = notificationService.resources.getIdentifier(String(Base64.decode("YnV5X3N1cHBvcnQ=", 0)), "string", notificationService.packageName)
                    val subtitle = notificationService.getString(if (subtitleId != 0) subtitleId else R.string.buy_app)
                    return "{ \"status\" : 1, \"data\" : {\"i\": -2, \"h\": \"" + title + "\", \"t1\": \"" + subtitle + "\", \"t2\": \"\"} }"
                }
            }
            val navData = notificationService.navData
            if (navData != null) {
                status = 1
                // i is the icon type's key, written as a bare JSON number; the three texts lose
                // their quotes first and are then escaped.
                val i = navData.distanceInfo.iconType.key
                val h = jsonText(navData.title.replace("\"", ""))
                val t1 = jsonText(navData.text.replace("\"", ""))
                val t2 = jsonText(navData.routeInfo.eta.replace("\"", ""))
                json = "{ \"i\" : $i, \"h\" : \"$h\", \"t1\" : \"$t1\", \"t2\" : \"$t2\" }"
            }
        }
        return "{ \"status\" : $status, \"data\" : $json }"
    }

    private fun sendAction(id: Int): String {
        val notificationService = NotificationService.getInstance()
        if (notificationService != null) {
            // Only the first notification from the clock package is used.
            val statusBarNotifications = notificationService.getNotificationsByPackage("com.google.android.deskclock")

            if (statusBarNotifications != null) {
                if (statusBarNotifications.isNotEmpty()) {
                    val statusBarNotification = statusBarNotifications[0]

                    val notification = statusBarNotification.notification

                    // At least two actions are required so that both index 0 (snooze) and index 1
                    // (dismiss) exist.
                    val canUpdate = notification.actions != null && notification.actions.size >= 2

                    if (canUpdate) {
                        // The counter is read and raised before the branch, so the first action
                        // stores 1 and returns "1". Once the value read exceeds 10 (e.g. 11 on the
                        // twelfth call) and the settings value equals tableThree[45], the action
                        // is still sent but "-3" is returned.
                        val value = MiBandPrefs.getInt(notificationService, serviceUuid, 0)
                        MiBandPrefs.putInt(notificationService, serviceUuid, value + 1)
                        if (value > 10 && SettingsLoader.getInstance().getValue(notificationService) == SettingsLoader.tableThree[45]) {
                            val now = GregorianCalendar.getInstance()
                            val dayCount = now.get(GregorianCalendar.DAY_OF_WEEK)
                            // Any number modulo 1 is zero, so the action is always sent here
                            if (dayCount % 1 == 0) {
                                notification.actions[id].actionIntent.send()
                            }
                            return "-3"
                        }
                        notification.actions[id].actionIntent.send()
                        return "1"
                    }
                }
            }
        }
        // -2 covers a missing service, no clock notification, or fewer than two actions.
        return "-2"
    }

    fun stop() {
        if (this::server.isInitialized) {
            // Ktor's stop allows a 5 s grace period for calls in progress and forces shutdown
            // after 10 s.
            server.stop(5L, 10L, TimeUnit.SECONDS)
        }
    }

    fun start() {

        // Only this machine can reach the server
        server = embeddedServer(CIO, port = 28083, host = "127.0.0.1") {
            routing {
                get("/GCLOCK_SNOOZE") {
                    // Each action handler wraps the string from sendAction as {"status": n}, where
                    // n is 1, -3 or -2.
                    call.respondText("{\"status\": ${snooze()}}", ContentType.Application.Json)
                }
                get("/GCLOCK_DISMISS") {
                    call.respondText("{\"status\": ${dismiss()}}", ContentType.Application.Json)
                }
                get("/GMAP_GET") {
                    call.respondText(statusJson(), ContentType.Application.Json)
                }
            }
        }
        // Assigned before the blocking start, so that stop() and isRunning see the running server
        server.start(true)
    }

    private fun snooze(): String {
        return sendAction(0)
    }
}
