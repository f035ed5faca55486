/*
 * Joins the action and item callbacks, so an implementer must provide both onAction and onItem.
 */
package app.events;

public interface CompositeListener extends ActionListener, ItemListener {

}
