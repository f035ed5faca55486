/*
 * Widest callback contract: an implementer supplies onAction, onItem and onFrameReady through the
 * inherited interfaces, plus eight methods of its own aimed at a Cell or Layer.
 */
package app.events;

import views.Cell;
import views.Layer;

public interface ViewListener extends CompositeListener, FrameListener {
	
	public void drawRegion(Cell cell, int sid, int px);
	
	public void updateLayer(Layer layer, boolean raised, float scale, int az, int cx, int cy);
	
	/**
	 * Same argument shape as updateLayer (a flag, a float and integers), but it targets a Cell.
	 */
	public void updateBounds(Cell cell, boolean lifted, float zoom, int ox, int oy, int hx);
	
	public void scrollTo(Layer layer, int xd, int yd);
	
	public void toggleVisibility(Layer layer, boolean show);
	
	public void resizeView(Layer layer, int rx, int ry);
	
	public void moveCursor(Cell cell, int tx, int ty);

	public void setHighlighted(Cell cell, boolean hiddenState);

}
