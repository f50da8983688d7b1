/*
 * Wraps a list of text replacements under the single key data, named for both Gson and the Alias
 * annotation.
 */
package app.report;

import annotation.Alias;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.model.ReplaceText;

import java.util.ArrayList;
import java.util.List;

public class ReplaceTextHolder {
    /**
     * Starts as an empty list, so a newly constructed holder never has a null list.
     */
    @SerializedName("data")
    @Alias(name = "data")
    public List<ReplaceText> replaceTexts = new ArrayList<>();
}
