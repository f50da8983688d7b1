/*
 * Turns a navigation app's notification into a NavData. The parse fills the title, text, htmlText,
 * subText and icon fields, then buildNavData reads them. There are three entry points:
 * parseFromPackage inflates the notification's RemoteViews in the sending package and walks the
 * view tree, parseFromNotificationList reads the RemoteViews action list by reflection, and
 * parseFromExtras reads the standard notification extras. buildNavData parses a distance from the
 * title and a route from the subtext, using toMeters for unit conversion. All callers share one
 * instance, so a field that a parse does not overwrite keeps the value an earlier parse left.
 */
package notify.nav;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import navmodel.DistanceInfo;
import navmodel.IconStore;
import navmodel.RouteInfo;
import navmodel.SpeedUnit;

import com.mc.notify.helper.googlemaps.model.NavData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.AppUtils;

public class NavNotificationParser {

    /**
     * Splits a subtext at two middle dots into three groups, which parseRoute reads as duration,
     * distance and arrival time. The greedy first group makes the split fall on the last two dots,
     * so "a·b·c·d" gives group 1 "a·b", group 2 "c" and group 3 "d".
     */
    public static final Pattern ROUTE_PATTERN = Pattern.compile("(.*)·(.*)·(.*)");
    /**
     * Matches a number with an optional comma or point decimal, optional whitespace, then a unit
     * word. Alternatives are tried left to right, so "mi" and "km" are tested before the single
     * "m". For "In 1,5 km" the groups are "1,5" and "km".
     */
    public static final Pattern DISTANCE_PATTERN = Pattern.compile("([0-9]+[.,][0-9]+|[0-9]+)[\\s]*(mi|km|км|mf|m|мил.|м|ft|fot|milles|láb|fod|mil|st|pd|pies|pi|pés|vt|фут.)");

    /**
     * Captures the text before a dot, the number after that dot and a space, the word following
     * it, and a clock time such as "10:05 AM" after a later dot.
     */
    public static final Pattern ETA_PATTERN = Pattern.compile("(.*)·[\\s]([0-9]+[,.]*[\\d]*)[\\W]*(.*?)[\\W]*·.*?([\\d]+:[\\d]+[\\s]*[\\w]*)");

    /**
     * Captures a leading run of digits and points, then splits the rest at two middle dots into
     * three more groups.
     */
    public static final Pattern PARTS_PATTERN = Pattern.compile("([\\d\\.]+)(.*)·(.*)·(.*)");
    /**
     * Finds a clock time: either two digit runs joined by any one character and followed later by
     * an AM/PM marker, or just the digit pair; group 1 holds whichever matched. For "ETA 9:41 PM",
     * group 1 is "9:41 PM".
     */
    public static final Pattern TIME_PATTERN = Pattern.compile("((\\d+.\\d+).*(AM|am|PM|pm)|((\\d+.\\d+)))");

    /**
     * Shared parser returned by getInstance; its public fields hold the state of the parse in
     * progress.
     */
    public static final NavNotificationParser INSTANCE = new NavNotificationParser();
    /**
     * Filled by the entry points and read by buildNavData; htmlText is set together with text, but
     * buildNavData does not read it.
     */
    public String title;
    public String text;
    public String htmlText;
    public String subText;
    public Bitmap icon;

    /**
     * Maps a unit word captured by DISTANCE_PATTERN to the speed unit of its measuring system:
     * metric words give KPH, and mile and foot words give MPH. Any other string gives null,
     * including "公里", which toMeters does accept. A null argument throws from the string switch.
     */
    public final SpeedUnit parseSpeedUnit(String distanceParts) {
        switch (distanceParts) {
            case "pi":
                return SpeedUnit.MPH;
            case "km":
                return SpeedUnit.KPH;
            case "pés":
                return SpeedUnit.MPH;
            case "mf":
                return SpeedUnit.MPH;
            case "milles":
                return SpeedUnit.MPH;
            case "vt":
                return SpeedUnit.MPH;
            case "láb":
                return SpeedUnit.MPH;
            case "pd":
                return SpeedUnit.MPH;
            case "st":
                return SpeedUnit.MPH;
            case "pies":
                return SpeedUnit.MPH;
            case "fod":
                return SpeedUnit.MPH;
            case "fot":
                return SpeedUnit.MPH;
            case "км":
                return SpeedUnit.KPH;
            case "mi":
                return SpeedUnit.MPH;
            case "м":
                return SpeedUnit.KPH;
            case "m":
                return SpeedUnit.KPH;
            case "ft":
                return SpeedUnit.MPH;
            case "фут.":
                return SpeedUnit.MPH;
            case "мил.":
                return SpeedUnit.MPH;
            case "mil":
                return SpeedUnit.MPH;
        }
        return null;
    }

    /**
     * Searches only the fields declared on the object's own class, not its superclasses, and
     * returns the value of the first field with that name. If no field has the name, or reading it
     * fails, the exception is swallowed, the search goes on, and null comes back. A null object
     * throws.
     */
    public final Object getFieldValue(
           final Object rv, final String childName) {
        Object result = null;
        Field[] fields = rv.getClass().getDeclaredFields();
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                if (f.getName().equals(childName)) {
                    result = f.get(rv);
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return result;
    }


    /**
     * Prefers bigContentView and falls back to contentView when the big view is absent or fails to
     * inflate. After reapply has filled the inflated views, walkViews copies texts and the icon
     * into the fields and buildNavData builds the result. Any error, such as a null context, an
     * unknown package or a failed cast, ends in null.
     */
    public NavData parseFromPackage(final Context applicationContext, final String packageName, final Notification notification) {
        try {
            if (applicationContext == null)
                throw new Exception("Application Context is Null");
            // The posting package's context supplies the inflater and resources, so the
            // RemoteViews layout id and the view ids resolve against that package.
            final Context remoteContext = applicationContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            final LayoutInflater inflater = (LayoutInflater) remoteContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RemoteViews c = notification.bigContentView;
            View mAdView = null;
            if (c != null) {
                try {
                    mAdView = inflater.inflate(c.getLayoutId(), null);
                } catch (Exception e) {
                    //Ignore it
                    c = null;
                }
            }
            // Reached when there is no big view or the big view failed to inflate.
            if (c == null) {
                c = notification.contentView;
            }
            if (c != null) {
                try {
                    mAdView = inflater.inflate(c.getLayoutId(), null);
                } catch (Exception e) {
                    //Ignore it
                    c = null;
                }
            }
            if (c != null) {
                try {
                    mAdView = inflater.inflate(c.getLayoutId(), null);
                } catch (Exception e) {
                    //Ignore it
                    c = null;
                }
            }
            // reapply runs the sender's RemoteViews actions on the freshly inflated view, so the
            // texts and images are in place before the walk. The cast expects a ViewGroup root;
            // any other root throws and is caught below, returning null.
            if (c != null) {
                if (mAdView == null)
                    throw new Exception("Failed to inflate RemoteView");
                c.reapply(remoteContext, mAdView);
                walkViews(applicationContext, remoteContext, (ViewGroup) mAdView);
                return buildNavData(applicationContext);
            }

            return null;

        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads bigContentView without inflating it. The action list is fetched by reflection, and a
     * type field on each action is checked. One action type supplies a Bitmap that goes to
     * setIcon, and another supplies a text that is appended to values in action order. The number
     * of texts collected then decides which values become title, text and subtext.
     */
    public NavData parseFromNotificationList(Context applicationContext, Notification notification) {
        // field names and type values looked up by reflection on the RemoteViews internals
        String rva = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[8];
                buf[0] = (byte) (1035395408 >>> 15);
                buf[1] = (byte) (-687113719 >>> 3);
                buf[2] = (byte) (-1788463611 >>> 12);
                buf[3] = (byte) (280641743 >>> 15);
                buf[4] = (byte) (-1703087182 >>> 22);
                buf[5] = (byte) (-1209542617 >>> 23);
                buf[6] = (byte) (-1446171173 >>> 5);
                t = 20857757;
                buf[7] = (byte) (20857757 >>> 3);
                return new String(buf);
            }
        }.toString();
        String rvk = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[10];
                buf[0] = (byte) (918197787 >>> 23);
                buf[1] = (byte) (1875681614 >>> 13);
                buf[2] = (byte) (1244566167 >>> 13);
                buf[3] = (byte) (-1319494089 >>> 14);
                buf[4] = (byte) (1802495244 >>> 16);
                buf[5] = (byte) (992431435 >>> 19);
                buf[6] = (byte) (354216390 >>> 5);
                buf[7] = (byte) (1829964821 >>> 11);
                buf[8] = (byte) (-1852871392 >>> 8);
                t = 2122526430;
                buf[9] = (byte) (2122526430 >>> 11);
                return new String(buf);
            }
        }.toString();
        String rvi = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[14];
                buf[0] = (byte) (2040188367 >>> 2);
                buf[1] = (byte) (-411881820 >>> 11);
                buf[2] = (byte) (-1461790906 >>> 4);
                buf[3] = (byte) (759809528 >>> 16);
                buf[4] = (byte) (-675620187 >>> 9);
                buf[5] = (byte) (703992759 >>> 12);
                buf[6] = (byte) (-1501616320 >>> 20);
                buf[7] = (byte) (1234613815 >>> 18);
                buf[8] = (byte) (-565017095 >>> 9);
                buf[9] = (byte) (758170566 >>> 21);
                buf[10] = (byte) (303516064 >>> 12);
                buf[11] = (byte) (-958422785 >>> 20);
                buf[12] = (byte) (-1239994575 >>> 20);
                t = -71815073;
                buf[13] = (byte) (-71815073 >>> 15);
                return new String(buf);
            }
        }.toString();
        String rvb = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[6];
                buf[0] = (byte) (1714379017 >>> 20);
                buf[1] = (byte) (-540793436 >>> 2);
                buf[2] = (byte) (781179180 >>> 21);
                buf[3] = (byte) (-1091721180 >>> 13);
                buf[4] = (byte) (1026998877 >>> 9);
                t = -216940185;
                buf[5] = (byte) (-216940185 >>> 10);
                return new String(buf);
            }
        }.toString();
        String rvt = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[7];
                buf[0] = (byte) (1402616730 >>> 19);
                buf[1] = (byte) (1689452207 >>> 15);
                buf[2] = (byte) (-578335573 >>> 12);
                buf[3] = (byte) (1129628905 >>> 16);
                buf[4] = (byte) (847748758 >>> 23);
                buf[5] = (byte) (2027709684 >>> 24);
                t = -2039179218;
                buf[6] = (byte) (-2039179218 >>> 16);
                return new String(buf);
            }
        }.toString();
        String rvtf = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[5];
                buf[0] = (byte) (-980937253 >>> 2);
                buf[1] = (byte) (819320617 >>> 23);
                buf[2] = (byte) (1837314890 >>> 21);
                buf[3] = (byte) (-1377997872 >>> 14);
                t = 1824074504;
                buf[4] = (byte) (1824074504 >>> 21);
                return new String(buf);
            }
        }.toString();
        // Checked only after the lookup strings are built. A null notification, a missing big
        // view, or an action list that is not an ArrayList all give null.
        if (notification == null)
            return null;
        RemoteViews bigContentView = notification.bigContentView;
        if (bigContentView != null) {
            Object obj = getFieldValue(bigContentView, rva);
            if (obj instanceof ArrayList<?>) {
                ArrayList<Object> actions = (ArrayList<Object>) obj;
                ArrayList<String> values = new ArrayList<>();
                // Actions without the type field are skipped. The texts keep the order of the
                // actions, and the slot choice below depends on that order.
                for (Object o : actions) {
                    Object oo = getFieldValue(o, rvk);
                    if (oo != null) {
                        if (oo.toString().equals(rvi)) {
                            Object oi = getFieldValue(o, rvb);
                            // Only a Bitmap value is taken as the icon; any other value in that
                            // field is ignored.
                            if (oi instanceof Bitmap)
                                setIcon(applicationContext, (Bitmap) oi);
                        } else if (oo.toString().equals(rvt)) {
                            Object ooo = getFieldValue(o, rvtf);
                            if (ooo != null)
                                values.add(ooo.toString());
                        }
                    }
                }
                // Slots by count. Fewer than 2 gives null. Exactly 2 fill text and subtext and
                // leave any earlier title in place. Exactly 3 fill title, text and subtext in
                // order. With 4 or more the first value is skipped: for ["a","b","c","d","e"] the
                // title is "b", text "c" and subtext "d".
                if (values.size() < 2) {
                    return null;
                } else if (values.size() == 2) {
                    setHtmlText(values.get(0));
                    setText(values.get(0));
                    setSubText(values.get(1));
                } else if (values.size() >= 4) {
                    setTitle(values.get(1));
                    setHtmlText(values.get(2));
                    setText(values.get(2));
                    setSubText(values.get(3));
                } else {
                    setTitle(values.get(0));
                    setHtmlText(values.get(1));
                    setText(values.get(1));
                    setSubText(values.get(2));
                }
                return buildNavData(applicationContext);
            }

        }
        return null;
    }

    /**
     * Takes the title, text and subtext extras, each an empty string when missing. A null
     * notification throws. If no large icon is present, the icon left by an earlier parse stays in
     * place.
     */
    public NavData parseFromExtras(Context applicationContext, Notification notification) {
        String subText = "";
        String title = "";
        String text = "";
        if (notification.extras != null) {
            title = notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null ? notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString() : "";
            subText = notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) != null ? notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString() : "";
            text = notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null ? notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString() : "";
        }
        // Splits once at the first " - ": "250 m - Main St" gives title "250 m" and text "Main
        // St", replacing the text extra, and "a - b - c" keeps "b - c" as the text.
        String[] split = title.split(" - ", 2);
        if (split.length >= 2) {
            title = split[0];
            text = split[1];
        }
        setHtmlText(text);
        setText(text);
        setSubText(subText);
        setTitle(title);
        // API 23 and later hand out the large icon as an Icon, which is loaded into a bitmap;
        // older versions expose the bitmap field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notification.getLargeIcon() != null)
                loadLargeIcon(applicationContext, notification.getLargeIcon());
        } else {
            if (notification.largeIcon != null)
                setIcon(applicationContext, notification.largeIcon);
        }
        return buildNavData(applicationContext);
    }

    /**
     * Returns a RouteInfo; when ROUTE_PATTERN does not match the trimmed subtext, none of its
     * fields are set here. Each part is cleaned with StringUtils.cleanText. Example: "12 min · 3.4
     * km · 10:05 AM ETA" gives duration "12 min", value "3.4", unit "km", eta "10:05 AM" and
     * distanceMeters 3400.
     */
    public final RouteInfo parseRoute(Context applicationContext, String subtext) {
        RouteInfo routeInfo = new RouteInfo();
        Matcher matcher = ROUTE_PATTERN.matcher(subtext.trim());
        boolean find = matcher.find();
        if (find && matcher.groupCount() == 3) {
            routeInfo.duration = StringUtils.cleanText(matcher.group(1));

            routeInfo.distanceText = StringUtils.cleanText(matcher.group(2));
            // The distance is split on a space, or on a no-break space when the space split gives
            // one piece. Only an exact two-part result sets value and unit.
            String[] distanceParts = routeInfo.distanceText.trim().split(" ");
            if (distanceParts.length == 1) {
                distanceParts = routeInfo.distanceText.trim().split("\u00A0");
            }
            if (distanceParts.length == 2) {
                routeInfo.distanceValue = distanceParts[0];
                routeInfo.distanceUnit = distanceParts[1];
            }
            routeInfo.eta = StringUtils.cleanText(matcher.group(3));
            // The arrival part is cut to the clock time TIME_PATTERN finds; with no match the
            // cleaned text is kept as is.
            matcher = TIME_PATTERN.matcher(routeInfo.eta);
            if (matcher.find()) {
                routeInfo.eta = StringUtils.cleanText(matcher.group(1));
            }
            // Strips an "ETA" label wherever it is still left, for example when no clock time was
            // found.
            routeInfo.eta = routeInfo.eta.replace("ETA", "").trim();
            // A failure in toMeters is printed, and distanceMeters is left as RouteInfo set it.
            try {
                routeInfo.distanceMeters = (toMeters(routeInfo.distanceValue, routeInfo.distanceUnit));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return routeInfo;
    }

    /**
     * Fills the DistanceInfo only when a distance is found, and leaves it untouched otherwise. The
     * fields are the whole text, the cleaned number and unit strings, the meters from toMeters and
     * the speed unit from parseSpeedUnit. For "In 1,5 km turn left" they are value "1,5", unit
     * "km" and meters 1500. A null text throws, and buildNavData catches that.
     */
    public final void parseDistance(Context applicationContext, DistanceInfo distanceInfo, String text) {
        Matcher matcher = DISTANCE_PATTERN.matcher(text);
        boolean find = matcher.find();
        if (find && matcher.groupCount() == 2) {
            String dist = StringUtils.cleanText(matcher.group(1));
            String weight = StringUtils.cleanText(matcher.group(2));
            distanceInfo.text = text;
            distanceInfo.unit = weight;
            distanceInfo.value = dist;
            distanceInfo.meters = (toMeters(dist, weight));
            distanceInfo.speedUnit = parseSpeedUnit(weight);
        }
    }

    /**
     * Gives null only when both text and subtext are null or empty; otherwise it builds a NavData
     * even if no distance or route was found.
     */
    public final NavData buildNavData(Context applicationContext) {
        if (TextUtils.isEmpty(getText()) && TextUtils.isEmpty(getSubText())) {
            return null;
        } else {
            DistanceInfo distanceInfo = new DistanceInfo();
            try {
                // The distance is read from the title, not from the text.
                parseDistance(applicationContext, distanceInfo, getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null subtext is parsed as an empty string, which gives an empty RouteInfo.
            RouteInfo routeInfo = parseRoute(applicationContext, getSubText() != null ? getSubText() : "");
            // displayText copies text, so it stays as DistanceInfo set it when the title held no
            // distance.
            distanceInfo.displayText = distanceInfo.text;
            distanceInfo.icon = getIcon();
            // The current icon, which may be null or left from an earlier parse, is attached and
            // classified by IconStore.identify.
            distanceInfo.iconType = (IconStore.identify(applicationContext, getIcon()));


            return new NavData(distanceInfo, routeInfo, getTitle(), getText(), getSubText());
        }
    }

    /**
     * A view whose id has no entry in the remote package makes getResourceEntryName throw, and that
     * view is skipped.
     */
    public final void collectTextView(final Context remoteContext, final TextView mView) {
        final String name;
        try {
            name = remoteContext.getResources().getResourceEntryName(mView.getId());
        } catch (Resources.NotFoundException e) {
            return;
        }
        // A view with null text stores an empty string.
        String s = "";
        if (mView.getText() != null) {
            s = mView.getText().toString();
        }
        // Each key is compared separately, so one view can fill several fields. For text, an HTML
        // form is also kept when the view holds styled text.
        if (name.equals(getTextKey())) {
            setText(s);
            setHtmlText(mView.getText() instanceof Spanned ? Html.toHtml((Spanned) mView.getText()) : s);
        }
        if (name.equals(getTitleKey())) {
            setTitle(s);
        }
        if (name.equals(getSubTextKey()))
            setSubText(s);


    }

    /**
     * Converts a number string and a unit word to whole meters. A comma decimal becomes a point,
     * an unparsable number counts as 0, and the product is truncated toward zero. Kilometer words
     * use 1000, mile words 1609.34, foot words 0.3048 and meter words 1, and an unknown unit gives
     * 0. For example, "0,8" mi is 0.8 × 1609.34 = 1287.47, giving 1287, and "500" ft gives 152. A
     * null argument throws.
     */
    public final long toMeters(String dist, String weight) {


        float distance = 0;
        String normalized = dist.replace(",", ".");
        try {
            distance = Float.valueOf(normalized);
        } catch (Exception e) {
            distance = (float) Float.valueOf(0.0F);
        }

        switch (weight) {
            case "km":
                return (long) (1000.0 * distance);
            case "км":
                return (long) (1000.0 * distance);
            case "公里":
                return (long) (1000.0 * distance);
            case "mi":
                return (long) (1609.34 * distance);
            case "mil":
                return (long) (1609.34 * distance);
            case "мил.":
                return (long) (1609.34 * distance);
            case "ft":
                return (long) (0.3048 * distance);
            case "фут.":
                return (long) (0.3048 * distance);
            case "fot":
                return (long) (0.3048 * distance);
            case "fod":
                return (long) (0.3048 * distance);
            case "vt":
                return (long) (0.3048 * distance);
            case "st":
                return (long) (0.3048 * distance);
            case "pd":
                return (long) (0.3048 * distance);
            case "mf":
                return (long) (1609.34 * distance);
            case "milles":
                return (long) (1609.34 * distance);
            case "pi":
                return (long) (0.3048 * distance);
            case "pés":
                return (long) (0.3048 * distance);
            case "láb":
                return (long) (0.3048 * distance);
            case "pies":
                return (long) (0.3048 * distance);
            case "m":
                return (long) (1.0 * distance);
            case "м":
                return (long) (1.0 * distance);
            default:
                return 0;
        }

    }

    /**
     * Depth-first walk over the tree. Inflating a ViewStub puts its content at the same index in
     * the parent, so the child count and loop index stay valid. The icon view's drawable is read
     * only when it is a BitmapDrawable, and any other drawable is skipped.
     */
    public final void walkViews(final Context applicationContext, final Context remoteContext, ViewGroup mAdView) {
        View mView = null;
        for (int i = 0; i < mAdView.getChildCount(); i++) {
            String name = null;
            try {
                mView = mAdView.getChildAt(i);
                if (mView == null)
                    continue;
            } catch (Exception e) {
                //Ignore
            }
            try {
                // A view without an id, or with an id unknown to the remote package, leaves name
                // null, so the icon check below does not match it.
                name = remoteContext.getResources().getResourceEntryName(mView.getId());
            } catch (Throwable t) {

            }

            if ((mView instanceof ImageView) && "nav_notification_icon".equals(name)
                    && ((ImageView) mView).getDrawable() instanceof BitmapDrawable) {
                setIcon(applicationContext, ((BitmapDrawable) ((ImageView) mView).getDrawable()).getBitmap());
            }
            if (mView instanceof ViewStub) {
                ViewStub s = (ViewStub) mView;
                mView = s.inflate();
            }
            boolean mp = mView instanceof ProgressBar;
            boolean bt = mView instanceof Button;
            boolean ib = mView instanceof ImageButton;
            // Text views and view groups are checked after stub inflation, so a stub whose
            // inflated root is a TextView or a ViewGroup is read as well.
            if (mView instanceof TextView) {
                TextView sb = (TextView) mView;
                CharSequence t = sb.getText();
                collectTextView(remoteContext, sb);
            }

            if (mView instanceof ViewGroup) {
                walkViews(applicationContext, remoteContext, (ViewGroup) mView);
            }


        }
    }

    /**
     * Loads the Icon's drawable in the context of a fixed package, so resource-based icons from
     * that package resolve. If that package is not installed, the icon field is left unchanged.
     */
    public void loadLargeIcon(Context applicationContext, Icon largeIcon) {
        try {
            Context secondContext = applicationContext.createPackageContext("com.google.android.apps.maps", Context.CONTEXT_IGNORE_SECURITY);
            icon = AppUtils.toBitmap(largeIcon.loadDrawable(secondContext));
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Every caller gets the same instance and so shares its parse fields.
     */
    public static NavNotificationParser getInstance() {
        return INSTANCE;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Resource entry name that collectTextView compares with a view's name to pick the text field;
     * it is built from a byte array on each call.
     */
    public String getTextKey() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[15];
                buf[0] = (byte) (-1576156313 >>> 13);
                buf[1] = (byte) (-1328566239 >>> 23);
                buf[2] = (byte) (-1155424745 >>> 23);
                buf[3] = (byte) (1254502325 >>> 7);
                buf[4] = (byte) (1636876106 >>> 18);
                buf[5] = (byte) (-2033539112 >>> 17);
                buf[6] = (byte) (-101016363 >>> 6);
                buf[7] = (byte) (-1774955884 >>> 20);
                buf[8] = (byte) (-1264203472 >>> 10);
                buf[9] = (byte) (976541741 >>> 15);
                buf[10] = (byte) (2023501108 >>> 14);
                buf[11] = (byte) (-558233593 >>> 15);
                buf[12] = (byte) (-1422549294 >>> 1);
                buf[13] = (byte) (1278081732 >>> 13);
                t = -282104077;
                buf[14] = (byte) (-282104077 >>> 8);
                return new String(buf);
            }
        }.toString();
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public String getSubText() {
        return this.subText;
    }

    /**
     * Resource entry name that collectTextView compares with a view's name to pick the subtext
     * field.
     */
    public String getSubTextKey() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[8];
                buf[0] = (byte) (-79466066 >>> 11);
                buf[1] = (byte) (185543966 >>> 19);
                buf[2] = (byte) (1759632023 >>> 10);
                buf[3] = (byte) (737634289 >>> 21);
                buf[4] = (byte) (-549824368 >>> 15);
                buf[5] = (byte) (-77882763 >>> 6);
                buf[6] = (byte) (-508140165 >>> 18);
                t = 1500594891;
                buf[7] = (byte) (1500594891 >>> 22);
                return new String(buf);
            }
        }.toString();
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Resource entry name that collectTextView compares with a view's name to pick the title
     * field.
     */
    public String getTitleKey() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[9];
                buf[0] = (byte) (-1687154176 >>> 19);
                buf[1] = (byte) (-1330688923 >>> 23);
                buf[2] = (byte) (195009937 >>> 6);
                buf[3] = (byte) (-10592384 >>> 8);
                buf[4] = (byte) (-146684908 >>> 20);
                buf[5] = (byte) (-1498401608 >>> 7);
                buf[6] = (byte) (-1394641891 >>> 8);
                buf[7] = (byte) (-154369459 >>> 20);
                t = -860194388;
                buf[8] = (byte) (-860194388 >>> 21);
                return new String(buf);
            }
        }.toString();
    }

    public void setText(String str) {
        this.text = str;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    /**
     * Stores the bitmap as given; passing null clears the icon.
     */
    public void setIcon(Context applicationContext, Bitmap bm) {
        this.icon = bm;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
