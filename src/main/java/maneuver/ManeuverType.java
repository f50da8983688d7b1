package maneuver;

/**
 * The kind of step a navigation notification announces.
 */
public enum ManeuverType {
    UNKNOWN, DEPART, STRAIGHT, TURN_LEFT, TURN_RIGHT, SLIGHT_LEFT, SLIGHT_RIGHT, SHARP_LEFT, SHARP_RIGHT,
    UTURN, ROUNDABOUT, MERGE, FORK_LEFT, FORK_RIGHT, FERRY, ARRIVE
}
