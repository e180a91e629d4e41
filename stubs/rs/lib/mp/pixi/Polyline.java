// Stand-in for the engine's polyline: keeps its points and colours.
package rs.lib.mp.pixi;

import geom.Vector2;
import geom.Vector4;

public class Polyline extends DisplayObject {
    public Vector2[] points = new Vector2[0];
    public Vector4[] colors = new Vector4[0];

    public void setPoints(Vector2[] points) {
        this.points = points;
    }

    public void setColors(Vector4[] colors) {
        this.colors = colors;
    }
}
