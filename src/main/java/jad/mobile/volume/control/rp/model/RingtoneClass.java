package jad.mobile.volume.control.rp.model;

/** One tone of MusicListActivity's lists; the duration is in milliseconds. */
public class RingtoneClass {
    public long audio_id;
    public String audio_title;
    public int audio_duration;
    public String audio_path;
}
