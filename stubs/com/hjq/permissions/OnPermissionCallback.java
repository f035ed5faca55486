// Stands in for the XXPermissions runtime-permission library's callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

	/** The granted permissions; all is true when none was denied. */
	void onGranted(List<String> permissions, boolean all);

	/** The denied permissions; never is true when one of them may no longer be asked for. */
	void onDenied(List<String> permissions, boolean never);
}
