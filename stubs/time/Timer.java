// Stand-in for the engine's timer, run by the simulated ticker.
package time;

import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;

public class Timer {
    public final Signal<Timer> onTick = new Signal<>();
    private long delay;
    private final int repeatCount;
    private long left;
    private int count;
    private boolean running;
    private final EventListener<Long> tickListener = dt -> step(dt);

    public Timer(long delay, int repeatCount) {
        this.delay = delay;
        this.repeatCount = repeatCount;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) return;
        running = true;
        left = delay;
        count = 0;
        Ticker.shared.add(tickListener);
    }

    public void stop() {
        running = false;
        Ticker.shared.remove(tickListener);
    }

    private void step(long dt) {
        left -= dt;
        if (left > 0) return;
        count++;
        left = delay;
        // A timer with a repeat count stops after that many ticks; 0 repeats forever.
        if (repeatCount > 0 && count >= repeatCount) stop();
        onTick.dispatch(this);
    }
}
