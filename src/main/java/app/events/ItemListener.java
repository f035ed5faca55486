/*
 * Single-method callback receiving one RefreshLayout, the same shape as ActionListener under
 * another method name.
 */
package app.events;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface ItemListener {
	
	public void onItem(RefreshLayout item);

}
