package app.events;

import graphics.Surface;
import views.RefreshLayout;

public interface FrameListener {
	
	/**
	 * Receives both the previous and current surface for one source.
	 */
	public void onFrameReady(RefreshLayout source, Surface previous, Surface screen);

}
