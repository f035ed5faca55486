// Stands in for the graphics library's surface type that app.events.FrameListener names.
package graphics;

public interface Surface {
}
