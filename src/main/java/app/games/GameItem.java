package app.games;

/** One game of the games list; games order by how often they were played. */
public class GameItem implements Comparable<GameItem> {
    public String name;
    public String category;
    public String url;
    public String picture;
    public int gamePlays;

    @Override
    public int compareTo(GameItem other) {
        return Integer.compare(gamePlays, other.gamePlays);
    }
}
