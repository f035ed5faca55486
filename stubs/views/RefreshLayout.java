// Stands in for the refresh library's layout interface that app.events hands to its listeners.
package views;

public interface RefreshLayout {
}
