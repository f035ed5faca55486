// Stands in for the view library's cell type that app.events.ViewListener names.
package views;

public interface Cell {
}
