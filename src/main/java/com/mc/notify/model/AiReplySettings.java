package com.mc.notify.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How AI-written quick replies should sound: temperature (0 default, up to 10), tone, length and
 * emoji use as indexes into the settings screen's lists (0 default), and the reply language.
 */
public class AiReplySettings implements Parcelable {
    public static final Creator<AiReplySettings> CREATOR = new Creator<AiReplySettings>() {
        @Override
        public AiReplySettings createFromParcel(Parcel parcel) {
            return new AiReplySettings(parcel);
        }

        @Override
        public AiReplySettings[] newArray(int i) {
            return new AiReplySettings[i];
        }
    };
    private int temperature;
    private int tone;
    private int length;
    private int emojiUse;
    private String language = "";
    private String languageCode = "";

    public AiReplySettings() {
    }

    public AiReplySettings(Parcel parcel) {
        temperature = parcel.readInt();
        tone = parcel.readInt();
        length = parcel.readInt();
        emojiUse = parcel.readInt();
        language = parcel.readString();
        languageCode = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(temperature);
        parcel.writeInt(tone);
        parcel.writeInt(length);
        parcel.writeInt(emojiUse);
        parcel.writeString(language);
        parcel.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getEmojiUse() {
        return emojiUse;
    }

    public void setEmojiUse(int emojiUse) {
        this.emojiUse = emojiUse;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
