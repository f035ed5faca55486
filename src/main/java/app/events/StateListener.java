/*
 * Single callback that passes two separate flags together and no RefreshLayout.
 */
package app.events;

public interface StateListener {
	
	public void onStateChanged(boolean visible, boolean active);

}
