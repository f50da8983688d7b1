package calls;

/** The messengers whose calls the VoIP calls option reports, as shown under that option. */
public class VoipApps {
    public static final String[] NAMES = {"WhatsApp", "Telegram", "Viber", "Messenger", "LINE", "WeChat"};

    public static String getAppListText() {
        return String.join(", ", NAMES);
    }
}
