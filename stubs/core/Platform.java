// Stand-in for the engine's platform services, on simulated time.
package core;

import rs.lib.mp.event.EventListener;
import time.Ticker;

public final class Platform {
    public interface ThreadController {
        void schedule(Runnable task, long delay);
    }

    private static final ThreadController controller = (task, delay) -> {
        long due = Ticker.shared.getTime() + delay;
        EventListener<Long>[] holder = new EventListener[1];
        holder[0] = dt -> {
            if (Ticker.shared.getTime() < due) return;
            Ticker.shared.remove(holder[0]);
            task.run();
        };
        Ticker.shared.add(holder[0]);
    };

    public static long currentTimeMillis() {
        return Ticker.shared.getTime();
    }

    public static ThreadController getThreadController() {
        return controller;
    }
}
