// Stand-in for the engine's display helpers.
package rs.lib.mp.pixi;

import geom.Point;

public final class DisplayObjectUtil {
    /** Writes the local size of the object into out. */
    public static Point measure(DisplayObject dob, Point out) {
        Rectangle b = dob.getLocalBounds();
        out.x = b.width;
        out.y = b.height;
        return out;
    }
}
