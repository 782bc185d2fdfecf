package com.valnevan.webasd;

/**
 * An oceanic route: its name is the item label and its waypoints are the item's points, each
 * labelled with the waypoint identification.
 */
public class Airway extends GenericOverlayItem {

    public Airway(String title) {
        itemLabel = title;
    }

    public void setName(String name) {
        itemLabel = name;
    }

    public void addWayPoint(AirwayWaypoint point) {
        addPoint(point.getLatitude(), point.getLongitude(), point.getIdentification());
    }

    /** Consistent with LabeledItem.equals, so an airway of the same name replaces it in a map. */
    public int hashCode() {
        return getLabel().hashCode();
    }
}
