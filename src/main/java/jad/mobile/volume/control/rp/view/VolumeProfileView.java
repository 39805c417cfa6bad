/*
 * One row of the profile list, inflated from its layout. The owner sets the title and supplies two
 * Runnables that the activate and edit buttons run.
 */
package jad.mobile.volume.control.rp.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import jad.mobile.volume.control.rp.R;

/** A row of the profile list: the profile's name, an activate button and an edit button. */
public class VolumeProfileView extends LinearLayout {
    private final TextView title;

    public VolumeProfileView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates into this view, so the layout's children become its own.
        inflate(context, R.layout.view_volume_profile, this);
        title = findViewById(R.id.profile_title);
    }

    public void setProfileTitle(String profileTitle) {
        title.setText(profileTitle);
    }

    public void setOnActivateClickListener(Runnable listener) {
        // Each call replaces the button's previous listener.
        findViewById(R.id.profile_activate).setOnClickListener(v -> listener.run());
    }

    public void setOnEditClickListener(Runnable listener) {
        findViewById(R.id.profile_edit).setOnClickListener(v -> listener.run());
    }
}
