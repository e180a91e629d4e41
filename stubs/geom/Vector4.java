// Stand-in for the engine's 4D vector (a colour here).
package geom;

public class Vector4 {
    private final float[] data;

    public Vector4(float x, float y, float z, float w) {
        data = new float[]{x, y, z, w};
    }

    public float[] getData() {
        return data;
    }
}
