/*
 * Builds one labelled seek bar per audio type, extended types included, and fills each from the
 * request's saved levels or, failing that, from the stream's live level. On save it checks that
 * the name is not blank, then returns the bars' positions as a stream-to-level map.
 */
package jad.mobile.volume.control.rp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jad.mobile.volume.control.rp.data.SoundProfile;
import jad.mobile.volume.control.rp.utils.AudioType;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a profile's name and a level for each audio type. A new profile starts from the current
 * levels. Save returns RESULT_OK with "name", "volumes" and, for an edit, the profile's "id".
 */
public class EditProfileActivity extends BaseActivity {
    /**
     * Filled in onCreate and read back on save; the keys are stream constants.
     */
    private final Map<Integer, SeekBar> levels = new HashMap<>();

    public static Intent getIntentForEdit(Context context, SoundProfile profile) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("id", profile.id);
        intent.putExtra("name", profile.name);
        // Copied into a HashMap so that the map travels as a Serializable extra.
        intent.putExtra("volumes", new HashMap<>(profile.settings));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        EditText name = findViewById(R.id.profile_name);
        name.setText(getIntent().getStringExtra("name"));
        // A new profile carries no "volumes" extra, so this is null and every bar starts at its
        // current level.
        Map<?, ?> volumes = (Map<?, ?>) getIntent().getSerializableExtra("volumes");
        LinearLayout rows = findViewById(R.id.profile_volumes);
        for (AudioType type : AudioType.getAudioTypes(true)) {
            int stream = type.audioStream;
            TextView label = new TextView(this);
            label.setText(type.nameId);
            SeekBar level = new SeekBar(this);
            level.setMax(control.getMaxLevel(stream));
            // SeekBar.setMin exists only from API 26; on older versions each bar starts at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                level.setMin(control.getMinLevel(stream));
            }
            // A stream that the saved map lacks also falls back to its current level.
            Object saved = volumes == null ? null : volumes.get(stream);
            level.setProgress(saved == null ? control.getLevel(stream) : (Integer) saved);
            rows.addView(label);
            rows.addView(level);
            levels.put(stream, level);
        }
        findViewById(R.id.save_profile).setOnClickListener(v -> {
            // A shortcut needs a label, so a profile needs a name.
            if (name.getText().toString().trim().isEmpty()) {
                name.setError(getString(R.string.name_missing));
                return;
            }
            HashMap<Integer, Integer> result = new HashMap<>();
            for (Map.Entry<Integer, SeekBar> level : levels.entrySet()) {
                result.put(level.getKey(), level.getValue().getProgress());
            }
            // The request's extras carry the id of an edited profile back.
            Intent data = new Intent().putExtras(getIntent());
            data.putExtra("name", name.getText().toString());
            data.putExtra("volumes", result);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
