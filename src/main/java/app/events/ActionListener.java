package app.events;

import views.RefreshLayout;

public interface ActionListener {
	
	/**
	 * Delivers a RefreshLayout as the action; the callback returns nothing.
	 */
	public void onAction(RefreshLayout action);

}
