// Stand-in for the engine's script events: an event with its type and the script it concerns.
package events;

import rs.lib.mp.gl.actor.ActorScript;

public final class Events {
    public interface Listener {
        void onEvent(Object value);
    }

    public static class Event {
        private final String type;
        private final ActorScript data;

        public Event(String type, ActorScript data) {
            this.type = type;
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public ActorScript getData() {
            return data;
        }
    }
}
