// Stands in for the XXPermissions runtime-permission library's request builder: asks an activity for permissions.
package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

	private final ComponentActivity activity;
	private final List<String> permissions = new ArrayList<>();

	private XXPermissions(ComponentActivity activity) {
		this.activity = activity;
	}

	public static XXPermissions with(ComponentActivity activity) {
		return new XXPermissions(activity);
	}

	/** The permission groups to ask for. */
	public XXPermissions permission(String[][] groups) {
		for (String[] group : groups) permissions.addAll(Arrays.asList(group));
		return this;
	}

	/** Answers at once when all are granted; otherwise asks for the missing ones, then answers denied ones first. */
	public void request(OnPermissionCallback callback) {
		List<String> granted = new ArrayList<>(), missing = new ArrayList<>();
		for (String p : permissions)
			(ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED ? granted : missing).add(p);
		if (missing.isEmpty()) {
			callback.onGranted(granted, true);
			return;
		}
		// All missing permissions go to one system dialog here, while the library opens settings
		// pages for special permissions such as drawing over other apps.
		List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
		launcher.add(activity.getActivityResultRegistry().register("XXPermissions#" + System.nanoTime(),
				new ActivityResultContracts.RequestMultiplePermissions(), result -> {
			launcher.get(0).unregister();
			List<String> denied = new ArrayList<>();
			boolean never = false;
			for (String p : missing) {
				if (Boolean.TRUE.equals(result.get(p))) granted.add(p);
				else {
					denied.add(p);
					never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
				}
			}
			if (!denied.isEmpty()) callback.onDenied(denied, never);
			if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
		}));
		launcher.get(0).launch(missing.toArray(new String[0]));
	}
}
