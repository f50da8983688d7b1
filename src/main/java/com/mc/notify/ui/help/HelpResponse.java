/*
 * Holds a help payload whose fields are filled from JSON by Gson under the @SerializedName keys.
 * Each getter that returns a String or a List swaps a null field for an empty value and stores it
 * back, so later calls return that same object. The three int getters work differently: they read
 * and write static counters on ApplicationMC instead of only this object's fields.
 */
package com.mc.notify.ui.help;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.ApplicationMC;

import app.reflect2.HelpTag;

import java.util.ArrayList;
import java.util.List;

import annotation.Alias;

public class HelpResponse
{
    @Alias(name = "tags")
    @SerializedName("tags")
    private List<HelpTag> tags;

    @Alias(name = "queueCounter")
    @SerializedName("queueCounter")
    private int queueCounter;

    @Alias(name = "queueHint")
    @SerializedName("queueHint")
    private int queueHint;

    @Alias(name = "queueHintManual")
    @SerializedName("queueHintManual")
    private String queueHintManual;

    @Alias(name = "queueMax")
    @SerializedName("queueMax")
    private int queueMax;

    @Alias(name = "translations")
    @SerializedName("translations")
    private List<TranslationEntry> translations;

    @Alias(name = "bugs")
    @SerializedName("bugs")
    private List<String> bugs;

    /**
     * One element of the translations list; Gson leaves count at 0 when the key is absent, while
     * null strings are turned into "" by the getters.
     */
    public class TranslationEntry
    {
        @Alias(name = "name")
        @SerializedName("name")
        public String name;

        @Alias(name = "language")
        @SerializedName("language")
        public String language;

        @Alias(name = "count")
        @SerializedName("count")
        public int count;

        public String getLanguage()
        {
            // The "" is written back into the field, so the field itself stays non-null after the
            // first call.
            if (language == null) language = "";
            return language;
        }

        public String getName()
        {
            if (name == null) name = "";
            return name;
        }

        public int getCount()
        {
            return count;
        }
    }

    public List<String> getBugs()
    {
        // The lazily created list is kept in the field, so anything a caller adds to the returned
        // list stays in this response.
        if (bugs == null) bugs = new ArrayList<>();
        return bugs;
    }


    public int getQueueCounter()
    {
        // Seeds the static counter from this response only while it is 0. With pendingCount 0 and
        // queueCounter 5, both become 5, and a later response with queueCounter 9 still returns 5.
        // If queueCounter is 0 the counter stays 0, and each call tries again.
        if (ApplicationMC.pendingCount == 0)
        {
            ApplicationMC.pendingCount = queueCounter;
        }

        return ApplicationMC.pendingCount;
    }

    public int getQueueHint()
    {
        // Same seed-once rule as getQueueCounter, applied to retryCount from queueHint.
        if (ApplicationMC.retryCount == 0)
        {
            ApplicationMC.retryCount = queueHint;
        }

        return ApplicationMC.retryCount;
    }

    public String getQueueHintManual()
    {
        if (queueHintManual == null) queueHintManual = "";

        return queueHintManual;
    }


    public int getQueueMax()
    {
        // Same seed-once rule, applied to errorCount from queueMax.
        if (ApplicationMC.errorCount == 0)
        {
            ApplicationMC.errorCount = queueMax;
        }

        return ApplicationMC.errorCount;
    }

    public List<HelpTag> getTags()
    {
        if (tags == null) tags = new ArrayList<>();
        return tags;
    }

    public List<TranslationEntry> getTranslations()
    {
        if (translations == null) translations = new ArrayList<>();
        return translations;
    }

}
