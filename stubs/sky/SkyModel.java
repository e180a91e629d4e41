// Stand-in for the host's sky model: the sky area (the whole view), and its change signal.
package sky;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

public class SkyModel {
    public final Signal<Event> onChange = new Signal<>();
    public float width = 960f;
    public float height = 960f;
    public float scale = 1f;
}
