// Stand-in for the engine's creature: an actor made of bodies that reacts to taps.
package creature;

import rs.lib.mp.gl.actor.Actor2d;
import rs.lib.mp.pixi.InteractionEvent;

public class Creature extends Actor2d {
    private CreatureBody body;
    public String[] animationNames = new String[0];

    public Creature(CreatureContext creatureContext) {
    }

    public void addBody(CreatureBody body) {
        this.body = body;
    }

    public CreatureBody currentBody() {
        return body;
    }

    public void setPosition(float x, float y) {
        setScreenX(x);
        setScreenY(y);
    }

    @Override
    protected void doStageAdded() {
        super.doStageAdded();
        doAdded();
    }

    protected void doAdded() {
    }

    @Override
    public boolean wantHitTest() {
        return true;
    }

    /** A tap delivered by the host. */
    public void tap(InteractionEvent e) {
        doTap(e);
    }

    protected void doTap(InteractionEvent e) {
        onTapAction();
    }

    protected void onTapAction() {
        body.play();
    }
}
