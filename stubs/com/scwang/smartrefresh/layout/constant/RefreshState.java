// Stands in for SmartRefreshLayout's refresh state, which app.events.FrameListener names.
package com.scwang.smartrefresh.layout.constant;

public interface RefreshState {
}
