// Stand-in for the engine's tap event, at a global x, y.
package rs.lib.mp.pixi;

public class InteractionEvent {
    public final float x;
    public final float y;

    public InteractionEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
