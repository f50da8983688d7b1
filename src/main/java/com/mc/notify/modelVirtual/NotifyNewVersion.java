package com.mc.notify.modelVirtual;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The update check's answer: a new version or a news item, read by NotifyNewVersionDeserializer
 * and shown by MainActivity.
 */
public class NotifyNewVersion implements Parcelable {
    public long timestamp;
    public int newsId;
    public String title;
    public int versionCode;
    public String message;
    public String url;
    public int forceFlag;
    public String buttonText;
    public int stayFlag;
    public int minVersionCode;

    public NotifyNewVersion() {
    }

    public NotifyNewVersion(long timestamp, int newsId, String title, int versionCode, String message, String url,
                            int forceFlag, String buttonText, int stayFlag, int minVersionCode) {
        this.timestamp = timestamp;
        this.newsId = newsId;
        this.title = title;
        this.versionCode = versionCode;
        this.message = message;
        this.url = url;
        this.forceFlag = forceFlag;
        this.buttonText = buttonText;
        this.stayFlag = stayFlag;
        this.minVersionCode = minVersionCode;
    }

    protected NotifyNewVersion(Parcel in) {
        this(in.readLong(), in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(),
                in.readInt(), in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(newsId);
        dest.writeString(title);
        dest.writeInt(versionCode);
        dest.writeString(message);
        dest.writeString(url);
        dest.writeInt(forceFlag);
        dest.writeString(buttonText);
        dest.writeInt(stayFlag);
        dest.writeInt(minVersionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyNewVersion> CREATOR = new Creator<NotifyNewVersion>() {
        @Override
        public NotifyNewVersion createFromParcel(Parcel in) {
            return new NotifyNewVersion(in);
        }

        @Override
        public NotifyNewVersion[] newArray(int size) {
            return new NotifyNewVersion[size];
        }
    };

    public long getTimestamp() { return timestamp; }
    public int getNewsId() { return newsId; }
    public String getTitle() { return title; }
    public int getVersionCode() { return versionCode; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
    public int getForceFlag() { return forceFlag; }
    public int getStayFlag() { return stayFlag; }
}
