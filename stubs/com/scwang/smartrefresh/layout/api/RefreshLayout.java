// Stands in for SmartRefreshLayout's layout interface, which app.events hands to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
