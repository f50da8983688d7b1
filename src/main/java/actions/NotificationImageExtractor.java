package actions;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Finds the picture a notification carries: the image of its newest message (messaging style) or
 * its big picture, which is written to the cache folder. Null when there is none.
 */
public class NotificationImageExtractor {
    public static Uri extractPicture(Context context, String packageName, Notification notification) {
        if (notification == null || notification.extras == null) {
            return null;
        }
        Parcelable[] messages = notification.extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        if (messages != null) {
            for (int i = messages.length - 1; i >= 0; i--) {
                if (messages[i] instanceof Bundle && ((Bundle) messages[i]).getParcelable("uri") instanceof Uri) {
                    return ((Bundle) messages[i]).getParcelable("uri");
                }
            }
        }
        Object picture = notification.extras.get(Notification.EXTRA_PICTURE);
        if (!(picture instanceof Bitmap)) {
            return null;
        }
        File file = new File(context.getCacheDir(), "picture_" + packageName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) picture).compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
