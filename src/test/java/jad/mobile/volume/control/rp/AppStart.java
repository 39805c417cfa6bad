/*
 * Starts this app's launcher activity under Robolectric and prints what its first screen and any
 * dialog over it show. start finds the launcher through the package manager, runs it through
 * setup, and passes each window's decor view to print. print walks the tree depth first: it skips
 * invisible subtrees, writes one line for each view that has an id, text or an image, and indents
 * children only under views it printed.
 */
package jad.mobile.volume.control.rp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on its host, Robolectric (see the README): resolves the launcher activity from the
 * manifest, starts it and prints what the first screen shows. It is no test; surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only this package's MAIN/LAUNCHER activity can match, and its class name serves both as
        // the intent's component and as the class that gets built.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup runs create, start and resume, so the printed tree is the one a user would first
        // see.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Application " + activity.getApplication().getClass().getName() + ", launcher " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        // The latest dialog stays latest after it is dismissed, so isShowing decides whether it is
        // still on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are dropped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id report NO_ID (-1), so only positive ids are looked up as resource
        // names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        // An image replaces any text and is named by the drawable resource it was created from.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            text = " image " + view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        }
        // An unlabeled container keeps its indent, so a layout with no id holding a TextView "Hi"
        // prints "TextView "Hi"" at the layout's own depth.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
