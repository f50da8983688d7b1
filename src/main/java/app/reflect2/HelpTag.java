package app.reflect2;

import com.google.gson.annotations.SerializedName;

/** One help topic of the help server's answer: its title and the page it opens. */
public class HelpTag {
    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;
}
