package jad.mobile.volume.control.rp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EUGeneralClass {

    /** True while the device has a connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Asks to confirm the exit; yes finishes the start screen, which closes the app. */
    public static void ExitDialog(Activity activity, final Activity start_activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> start_activity.finish())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
