// Stand-in for the engine's 2D actor: a display container ticked by the simulated ticker while on stage.
package rs.lib.mp.gl.actor;

import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.DisplayObjectContainer;
import time.Ticker;

public class Actor2d extends DisplayObjectContainer {
    public final Signal<ActorEvent> onDisposed = new Signal<>();
    public float vx;
    public float vy;
    public float width;
    public float height;
    private boolean autodispose;
    private final EventListener<Long> tickListener = dt -> {
        if (!isDisposed()) tick(dt);
    };

    public float getScreenX() {
        return getX();
    }

    public void setScreenX(float x) {
        setX(x);
    }

    public float getScreenY() {
        return getY();
    }

    public void setScreenY(float y) {
        setY(y);
    }

    public boolean getAutodispose() {
        return autodispose;
    }

    /** An autodispose actor is disposed when it leaves the stage. */
    public void setAutodispose(boolean autodispose) {
        this.autodispose = autodispose;
    }

    public void tick(long dt) {
    }

    @Override
    protected void doStageAdded() {
        Ticker.shared.add(tickListener);
    }

    @Override
    protected void doStageRemoved() {
        Ticker.shared.remove(tickListener);
        if (autodispose) dispose();
    }

    @Override
    public void dispose() {
        if (isDisposed()) return;
        Ticker.shared.remove(tickListener);
        super.dispose();
        onDisposed.dispatch(new ActorEvent(this));
    }
}
