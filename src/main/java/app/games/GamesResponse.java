/*
 * Holds the parsed games reply, read from the short JSON keys "p" for providers and "g" for games
 * grouped by provider id.
 */
package app.games;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.squareup.moshi.Json;

public class GamesResponse{
    @SerializedName("p")
    @Json(name="p")
    public List<GameInfo> providers;
    @SerializedName("g")
    @Json(name ="g")
    public HashMap<String,List<GameItem>> gamesByProvider;

    /**
     * Never returns null: a missing map or key gives a new empty list.
     */
    public List<GameItem> getGamesFor(String providerName) {
        if(gamesByProvider==null) {
            return new ArrayList<>();
        }
        final List<GameItem> games=gamesByProvider.get(providerName);
        if(games==null) {
            return new ArrayList<>();
        }
        return games;
    }
    /**
     * A null list is replaced by a stored empty one.
     */
    public List<GameInfo> getProviders() {
        if(providers==null){
            providers=new ArrayList<>();
        }
        return providers;
    }
}
