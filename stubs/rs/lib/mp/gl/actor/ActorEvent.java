// Stand-in for the engine's actor event.
package rs.lib.mp.gl.actor;

public class ActorEvent {
    public final Actor2d actor;

    public ActorEvent(Actor2d actor) {
        this.actor = actor;
    }
}
