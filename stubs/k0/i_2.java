// Stands in for the runtime-permission library's request builder (shortened name i_2): asks an activity for permissions.
package k0;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class i_2 {

	private final ComponentActivity activity;
	private final List<String> permissions = new ArrayList<>();

	private i_2(ComponentActivity activity) {
		this.activity = activity;
	}

	public static i_2 e(ComponentActivity activity) {
		return new i_2(activity);
	}

	/** The permission groups to ask for. */
	public i_2 c(String[][] groups) {
		for (String[] group : groups) permissions.addAll(Arrays.asList(group));
		return this;
	}

	/** Answers at once when all are granted; otherwise asks for the missing ones, then answers denied ones first. */
	public void d(c_2 callback) {
		List<String> granted = new ArrayList<>(), missing = new ArrayList<>();
		for (String p : permissions)
			(ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED ? granted : missing).add(p);
		if (missing.isEmpty()) {
			callback.a(granted, true);
			return;
		}
		List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
		launcher.add(activity.getActivityResultRegistry().register("k0.i_2#" + System.nanoTime(),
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
			if (!denied.isEmpty()) callback.b(denied, never);
			if (!granted.isEmpty()) callback.a(granted, denied.isEmpty());
		}));
		launcher.get(0).launch(missing.toArray(new String[0]));
	}
}
