// Stand-in for the engine's script event bus: listeners registered by event type.
package events;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScriptEvents {
    private final Map<String, List<Events.Listener>> listeners = new LinkedHashMap<>();

    public void register(String type, Events.Listener listener) {
        List<Events.Listener> list = listeners.computeIfAbsent(type, k -> new ArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public void unregister(Events.Listener listener) {
        for (List<Events.Listener> list : listeners.values()) list.remove(listener);
    }

    public void post(Events.Event event) {
        List<Events.Listener> list = listeners.get(event.getType());
        if (list == null) return;
        for (Events.Listener l : new ArrayList<>(list)) l.onEvent(event);
    }
}
