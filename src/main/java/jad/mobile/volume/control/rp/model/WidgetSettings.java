package jad.mobile.volume.control.rp.model;

/**
 * What the notification widget shows: the volume types (stream constants), in the order they are
 * listed, and whether the stored profiles follow them.
 */
public class WidgetSettings {
    public boolean showProfilesInNotification;
    public Integer[] volumeTypesToShow;
}
