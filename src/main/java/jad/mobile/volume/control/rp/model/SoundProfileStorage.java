/*
 * Stores each profile as an object with id, name and a settings object that maps stream numbers,
 * written as strings, to levels. Every read parses the whole array from the preferences, and every
 * change rewrites the whole array. Ids come from a counter that only grows: adding to an empty
 * store gives id 1 and leaves next_id at 2. Loads pass JSON errors on to the caller, while saving
 * and removing wrap them in IllegalStateException.
 */
package jad.mobile.volume.control.rp.model;

import android.content.Context;
import android.content.SharedPreferences;

import jad.mobile.volume.control.rp.data.SoundProfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the sound profiles as a JSON array in the app's preferences, in the order they were
 * added. Ids are never reused, so a shortcut of a deleted profile opens no other one.
 */
public class SoundProfileStorage {
    private static final String PROFILES = "profiles";
    /**
     * The next id to hand out, 1 when never saved.
     */
    private static final String NEXT_ID = "next_id";

    private final SharedPreferences preferences;

    public SoundProfileStorage(Context context) {
        preferences = context.getSharedPreferences("sound_profiles", Context.MODE_PRIVATE);
    }

    public SoundProfile[] loadAll() throws JSONException {
        JSONArray array = read();
        // Keeps the stored order; an empty store gives an empty array.
        SoundProfile[] profiles = new SoundProfile[array.length()];
        for (int i = 0; i < array.length(); i++) {
            profiles[i] = fromJson(array.getJSONObject(i));
        }
        return profiles;
    }

    public SoundProfile loadById(int id) throws JSONException {
        JSONArray array = read();
        int index = indexOf(array, id);
        // Null when no stored profile has the id.
        return index < 0 ? null : fromJson(array.getJSONObject(index));
    }

    public SoundProfile addProfile(String name, Map<Integer, Integer> settings) {
        SoundProfile profile = new SoundProfile();
        profile.id = preferences.getInt(NEXT_ID, 1);
        profile.name = name;
        profile.settings = settings;
        // The counter moves before the save, so an id is spent even if the save throws.
        preferences.edit().putInt(NEXT_ID, profile.id + 1).apply();
        saveProfile(profile);
        return profile;
    }

    /** Replaces the stored profile of the same id, or adds it at the end. */
    public void saveProfile(SoundProfile profile) {
        try {
            JSONObject levels = new JSONObject();
            for (Map.Entry<Integer, Integer> level : profile.settings.entrySet()) {
                // JSON keys must be strings; fromJson turns them back into Integer streams.
                levels.put(String.valueOf(level.getKey()), level.getValue());
            }
            JSONObject json = new JSONObject().put("id", profile.id).put("name", profile.name).put("settings", levels);
            JSONArray array = read();
            int index = indexOf(array, profile.id);
            // JSONArray.put at an existing index replaces that entry, and at the length it
            // appends. For example, an id at index 1 of three is overwritten in place, and an
            // unknown id goes to index 3.
            array.put(index < 0 ? array.length() : index, json);
            write(array);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void removeProfile(int id) {
        try {
            JSONArray array = read();
            int index = indexOf(array, id);
            // An unknown id leaves the store unchanged.
            if (index >= 0) {
                array.remove(index);
                write(array);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONArray read() throws JSONException {
        // A missing key reads as an empty array.
        return new JSONArray(preferences.getString(PROFILES, "[]"));
    }

    private void write(JSONArray array) {
        preferences.edit().putString(PROFILES, array.toString()).apply();
    }

    /**
     * Linear search by id; -1 when absent.
     */
    private static int indexOf(JSONArray array, int id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getInt("id") == id) {
                return i;
            }
        }
        return -1;
    }

    private static SoundProfile fromJson(JSONObject json) throws JSONException {
        SoundProfile profile = new SoundProfile();
        profile.id = json.getInt("id");
        profile.name = json.getString("name");
        profile.settings = new HashMap<>();
        JSONObject levels = json.getJSONObject("settings");
        for (Iterator<String> streams = levels.keys(); streams.hasNext(); ) {
            String stream = streams.next();
            // A key that is not a number throws NumberFormatException, not JSONException.
            profile.settings.put(Integer.valueOf(stream), levels.getInt(stream));
        }
        return profile;
    }
}
