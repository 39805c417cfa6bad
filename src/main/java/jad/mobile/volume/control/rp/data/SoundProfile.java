package jad.mobile.volume.control.rp.data;

import java.util.Map;

/** A named set of volume levels, each keyed by its audio stream. */
public class SoundProfile {
    public int id;
    public String name;
    public Map<Integer, Integer> settings;
}
