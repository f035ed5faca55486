package app.events;

import views.RefreshLayout;

public interface ItemListener {
	
	/**
	 * Invoked with a RefreshLayout item; the callback returns nothing.
	 */
	public void onItem(RefreshLayout item);

}
