// Stand-in for the engine's stage: the root of the display tree, run by the simulated ticker.
package rs.lib.mp.pixi;

import time.Ticker;

public class Stage extends DisplayObjectContainer {
    @Override
    public boolean isOnStage() {
        return true;
    }

    public Ticker getTicker() {
        return Ticker.shared;
    }
}
