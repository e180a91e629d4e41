// Stand-in for the engine's clock: the simulated ticker's time.
package core;

import time.Ticker;

public final class Clock {
    public static long currentTime() {
        return Ticker.shared.getTime();
    }
}
