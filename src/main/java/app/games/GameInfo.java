/*
 * Maps a JSON object with the short keys id, t, l and p onto four string fields through Gson, and
 * tags each field with an Alias of the same key.
 */
package app.games;

import com.google.gson.annotations.SerializedName;

import annotation.Alias;

public class GameInfo
{
    @SerializedName("id")
    @Alias(name = "id")
    public String id;

    @SerializedName("t")
    @Alias(name = "t")
    public String title;

    @SerializedName("l")
    @Alias(name = "l")
    public String link;

    @SerializedName("p")
    @Alias(name = "p")
    public String preview;
}
