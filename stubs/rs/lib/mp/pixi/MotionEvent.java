// Stand-in for the engine's pointer motion event: action 0 down, 1 up, 2 move; global x, y.
package rs.lib.mp.pixi;

public class MotionEvent {
    public final int action;
    public final float x;
    public final float y;
    public boolean consumed = true;

    public MotionEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
