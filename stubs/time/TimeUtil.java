// Stand-in for the engine's time helpers.
package time;

public final class TimeUtil {
    /** Hour of the day, 0..23, of a local time in milliseconds. */
    public static int hourOf(long localTime) {
        return (int) Math.floorMod(localTime / 3600000L, 24L);
    }
}
