/*
 * Single-method callback that receives one RefreshLayout through onAction.
 */
package app.events;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface ActionListener {
	
	public void onAction(RefreshLayout action);

}
