// Stands in for the view library's layer type that app.events.ViewListener names.
package views;

public interface Layer {
}
