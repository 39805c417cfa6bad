/*
 * Shows a MaterialFeedback dialog fragment through the support fragment manager of the activity
 * passed in as a Context, after giving it the owner email and rating value.
 */
package jad.mobile.volume.control.rp.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {
    public static void showMaterialFeedback(Context context, float requiredRating, String ownerEmail) {
        FragmentManager fragmentManager = getFragManager(context);
        MaterialFeedback ratingFragment = new MaterialFeedback(ownerEmail);
        ratingFragment.setRating(requiredRating);
        ratingFragment.show(fragmentManager, "fragment_rate");
    }

    private static FragmentManager getFragManager(Context context) {
        // The context must be an AppCompatActivity; any other Context, such as an application
        // context, makes this cast throw ClassCastException.
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }
}
