// Stand-in for the engine's frame ticker: simulated time, advanced by the host in frames.
package time;

import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;

public class Ticker {
    public static Ticker shared = new Ticker();

    public final Signal<Long> onTick = new Signal<>();
    private long time;

    public long getTime() {
        return time;
    }

    /** Advances simulated time by one frame of the given length in milliseconds. */
    public void advance(long dt) {
        time += dt;
        onTick.dispatch(dt);
    }

    /** Advances simulated time in frames of frameMs until ms have passed. */
    public void run(long ms, long frameMs) {
        for (long t = 0; t < ms; t += frameMs) advance(Math.min(frameMs, ms - t));
    }

    public void add(EventListener<Long> l) {
        onTick.add(l);
    }

    public void remove(EventListener<Long> l) {
        onTick.remove(l);
    }
}
