// Stand-in for the engine's event object.
package rs.lib.mp.event;

public class Event {
    public final String type;
    public final Object data;

    public Event(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
