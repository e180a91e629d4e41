// Stand-in for the engine's signal: listeners added, removed and called in order.
package rs.lib.mp.event;

import java.util.ArrayList;
import java.util.List;

public class Signal<T> {
    private final List<EventListener<T>> listeners = new ArrayList<>();

    public void add(EventListener<T> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void remove(EventListener<T> listener) {
        listeners.remove(listener);
    }

    public void dispatch(T value) {
        for (EventListener<T> l : new ArrayList<>(listeners)) {
            if (listeners.contains(l)) l.onEvent(value);
        }
    }
}
