// Stand-in for the host's sky model: the sky area above the horizon, and its change signal.
package sky;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

public class SkyModel {
    public final Signal<Event> onChange = new Signal<>();
    public float width = 960f;
    public float height = 545f;
    public float scale = 1f;

    /** Resizes the sky and tells the listeners. */
    public void resize(float width, float height) {
        this.width = width;
        this.height = height;
        onChange.dispatch(new Event("change", new SkyModelDelta(false, true)));
    }
}
