// Stand-in for the engine's delay task: finishes after its delay of ticker time.
package task;

import rs.lib.mp.event.EventListener;
import time.Ticker;

public class SpawnTask extends LoadTask {
    private final long delay;
    private long left;
    private Ticker ticker = Ticker.shared;
    private final EventListener<Long> tickListener = dt -> {
        left -= dt;
        if (left <= 0) finish();
    };

    public SpawnTask(int delay) {
        this.delay = delay;
    }

    public void setTicker(Ticker ticker) {
        this.ticker = ticker;
    }

    @Override
    protected void doStart() {
        left = delay;
        ticker.add(tickListener);
    }

    @Override
    protected void doFinish() {
        ticker.remove(tickListener);
    }

    @Override
    protected void doDispose() {
        ticker.remove(tickListener);
    }
}
