package app.events;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface FrameListener {
	
	/**
	 * Receives both the previous and current state for one source.
	 */
	public void onFrameReady(RefreshLayout source, RefreshState previous, RefreshState current);

}
