/*
 * Lists audio entries in a RecyclerView, each row showing a title and a duration formatted as
 * hh:mm:ss, with a row background picked by the app's theme. Tapping a row sends that entry's path
 * back to the calling screen as an OK result under the "RingtonePath" extra, then finishes that
 * screen. The list is kept in a static field, so every adapter instance reads whichever list the
 * most recent constructor passed in.
 */
package jad.mobile.volume.control.rp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jad.mobile.volume.control.rp.BaseActivity;
import jad.mobile.volume.control.rp.MusicListActivity;
import jad.mobile.volume.control.rp.R;
import jad.mobile.volume.control.rp.model.RingtoneClass;

import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.ItemViewHolder>{
    /**
     * Static, so constructing a new adapter replaces the list that every existing instance counts
     * and binds from.
     */
    public static List<RingtoneClass> audio_array;
    BaseActivity baseActivity;
    Context mcontext;


    /**
     * mcontext must be a MusicListActivity, because the click handler casts it. Any other Context
     * throws ClassCastException on the first tap.
     */
    public RingtoneAdapter(Context mcontext, List<RingtoneClass> audio_array) {
        RingtoneAdapter.audio_array = audio_array;
        this.mcontext = mcontext;
        baseActivity = BaseActivity.getInstance();
    }
    public int getItemCount() {
        return audio_array.size();
    }

    public RingtoneAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_item, viewGroup, false);
        return new RingtoneAdapter.ItemViewHolder(view);
    }

    public void onBindViewHolder(final RingtoneAdapter.ItemViewHolder holder, final int position) {
        final RingtoneClass audio_item = audio_array.get(position);
        holder.audio_name.setText(audio_item.audio_title);
        // Duration is divided by 1000 with integer division, so leftover milliseconds are dropped:
        // 3725400 becomes 3725 seconds, shown as 01:02:05.
        String duration_text = getTime(audio_item.audio_duration / 1000);
        holder.audio_duration.setText(duration_text);



        // Both branches set a background, so a recycled holder never keeps the other theme's
        // drawable.
        if (baseActivity.isDarkTheme())
            holder.menu_item_card_view.setBackgroundResource(R.drawable.row_bg_dark);
        else
            holder.menu_item_card_view.setBackgroundResource(R.drawable.row_bg_light);




        holder.menu_item_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String audio_path = audio_item.audio_path;

                Intent returnIntent = new Intent();
                returnIntent.putExtra("RingtonePath",audio_path);
                ((MusicListActivity) mcontext).setResult(Activity.RESULT_OK,returnIntent);
                ((MusicListActivity) mcontext).finish();

            }
        });
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, each zero-padded to two digits. Hours
     * are not capped, so 360000 seconds gives "100:00:00".
     */
    private String getTime(int seconds) {
        int hr = seconds / 3600;
        int rem = seconds % 3600;
        int mn = rem / 60;
        int sec = rem % 60;
        return String.format("%02d", hr) + ":" + String.format("%02d", mn) + ":" + String.format("%02d", sec);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView audio_name;
        TextView audio_duration;
        RelativeLayout menu_item_card_view;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.audio_name = itemView.findViewById(R.id.audio_name);
            this.audio_duration = itemView.findViewById(R.id.audio_duration);
            this.menu_item_card_view = itemView.findViewById(R.id.menu_item_card_view);
        }
    }
}
