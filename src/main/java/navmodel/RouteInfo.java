package navmodel;

/**
 * What is left of the route: time, distance and arrival time.
 */
public class RouteInfo {
    public String duration = "";
    public String distanceText = "";
    public String distanceValue = "";
    public String distanceUnit = "";
    public String eta = "";
    public long distanceMeters;
}
