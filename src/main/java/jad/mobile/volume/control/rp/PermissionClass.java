/*
 * Checks, requests and explains the runtime permissions this app needs, choosing the set by API
 * level: READ_MEDIA_AUDIO and POST_NOTIFICATIONS from API 33 (TIRAMISU), and READ_EXTERNAL_STORAGE
 * below it. Every method is static and acts on the static activity, so the constructor must run
 * first to set it, and any later construction replaces it for all callers.
 */
package jad.mobile.volume.control.rp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {
	final private static int REQUEST_CODE_PERMISSION = 1;

	public static String[] storage_permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
	public static String[] storage_permissions_33 = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS };

	public static String[] permissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return  storage_permissions_33;
		} else {
			return storage_permissions;
		}
	}


	public static Activity activity;
	
	public PermissionClass(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Results arrive in the activity's onRequestPermissionsResult with request code 1.
	 */
	public static void RequestPermissions() {
		try {
			ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE_PERMISSION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * On API 33 and above both permissions must be granted; one alone returns false.
	 */
	public static boolean HasPermission(){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			boolean permission_one = ContextCompat.checkSelfPermission(activity, storage_permissions_33[0]) == PackageManager.PERMISSION_GRANTED;
			boolean permission_two = ContextCompat.checkSelfPermission(activity, storage_permissions_33[1]) == PackageManager.PERMISSION_GRANTED;
			return permission_one && permission_two;
		} else {
			return ContextCompat.checkSelfPermission(activity, storage_permissions[0]) == PackageManager.PERMISSION_GRANTED;
		}
	}

	
	/**
	 * True when the system suggests showing a rationale for any permission in the current set.
	 */
	public static boolean checkRequestPermissionRationale() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, storage_permissions_33[0])) {
				return true;
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, storage_permissions_33[1])) {
				return true;
			}
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, storage_permissions[0])) {
				return true;
			}
		}
		return false;
	}



	/**
	 * Yes opens this app's details page in system settings, where denied permissions can be
	 * granted; either button dismisses the dialog.
	 */
	public static void openSettingDialog() {
		final Dialog conform_dialog = new Dialog(activity, R.style.NewDialog);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_permission);

		Button dialog_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
		Button dialog_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
		dialog_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
					intent.setData(uri);
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				conform_dialog.dismiss();
			}
		});
		dialog_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				conform_dialog.dismiss();
			}
		});
		conform_dialog.show();
	}
}
