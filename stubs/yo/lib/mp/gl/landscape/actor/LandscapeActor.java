// Stand-in for the engine's landscape actor: an actor of a landscape view showing one display object.
package yo.lib.mp.gl.landscape.actor;

import geom.Point;
import landscape.LandscapeContext;
import landscape.LandscapeView;
import rs.lib.mp.gl.actor.Actor;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.MotionEvent;
import rs.lib.mp.pixi.Rectangle;

public class LandscapeActor extends Actor {
    private final LandscapeView landscapeView;
    private final DisplayObject content;
    public final Point tempPoint = new Point();
    public Rectangle hitRect;

    public LandscapeActor(LandscapeView landscapeView, DisplayObject content) {
        this.landscapeView = landscapeView;
        this.content = content;
        addChild(content);
    }

    public LandscapeView getLandscapeView() {
        return landscapeView;
    }

    public LandscapeContext getContext() {
        return landscapeView.getContext();
    }

    public DisplayObject getContent() {
        return content;
    }

    public DisplayObjectContainer getContainer() {
        return (DisplayObjectContainer) content;
    }

    /** Pointer motion delivered by the host to the actor it hit. */
    public void doMotion(MotionEvent e) {
    }
}
