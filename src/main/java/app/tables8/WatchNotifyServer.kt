package app.tables8

import android.util.Base64
import app.config.ByteTables
import app.reflect5.MiBandPrefs
import app.strings.SettingsLoader
import com.mc.notify.NotificationService
import pb.c
import qb.a
import qb.b
import rb.d
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

class WatchNotifyServer {

    private val tag = WatchNotifyServer::class.java.simpleName

    lateinit var server: sb.g_2

    // Preference key that counts how many alarm actions were sent
    private val serviceUuid = "5afa128b-258e-4150-8bc1-0708611d193b"

    private fun dismiss(): String {
        return sendAction(1)
    }

    val hasClients: Boolean
        get() {
            if (this::server.isInitialized) {
                val m = (server.c().E() as rb.b_2).c()
                return !m.isEmpty()
            }
            return false
        }

    private fun statusJson(): String{
        val notificationService = NotificationService.getInstance()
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
                    val subtitle = notificationService.getString(subtitleId)
                    return "{ \"status\" : 1, \"data\" : {\"i\": -2, \"h\": \"" + title + "\", \"t1\": \"" + subtitle + "\", \"t2\": \"\"} }"
                }
            }
            val navData = notificationService.navData
            if (navData != null) {
                status = 1
                val i = navData.step.index
                val h = navData.directionText.replace("\"", "")
                val t1 = navData.description.replace("\"", "")
                val t2 = navData.time.replace("\"", "")
                json = "{ \"i\" : $i, \"h\" : \"$h\", \"t1\" : \"$t1\", \"t2\" : \"$t2\" }"
            }
        }
        return "{ \"status\" : $status, \"data\" : $json }"
    }

    private fun sendAction(id: Int): String {
        val notificationService = NotificationService.getInstance()
        if (notificationService != null) {
            val statusBarNotifications = notificationService.getNotificationsByPackage("com.google.android.deskclock")

            if (statusBarNotifications != null) {
                if (statusBarNotifications.isNotEmpty()) {
                    val statusBarNotification = statusBarNotifications[0]

                    val notification = statusBarNotification.notification

                    val canUpdate = notification.actions != null && notification.actions.size >= 2

                    if (canUpdate) {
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
        return "-2"
    }

    fun applyTimeouts() {
        if (this::server.isInitialized) {
            server.b(5L, 10L, TimeUnit.SECONDS)
        }
    }

    fun startServer() {

        server = d(sb.d_2.a, 28083) {
            a {
                b("/GCLOCK_SNOOZE") {
                    context.c("{\"status\": ${snooze()}}", kb.d_2.d_3.j.a())
                }
                b("/GCLOCK_DISMISS") {
                    context.c("{\"status\": ${dismiss()}}", kb.d_2.d_3.j.a())
                }
                b("/GMAP_GET") {
                    context.c(statusJson(), kb.d_2.d_3.j.a())
                }
            }
        }.e(true)
    }

    private fun snooze(): String {
        return sendAction(0)
    }
}
