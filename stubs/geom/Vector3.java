// Stand-in for the engine's 3D vector.
package geom;

public class Vector3 {
    private final float[] data;

    public Vector3(float v) {
        this(v, v, v);
    }

    public Vector3(float x, float y, float z) {
        data = new float[]{x, y, z};
    }

    public float[] getData() {
        return data;
    }

    public boolean isValid() {
        return Float.isFinite(data[0]) && Float.isFinite(data[1]) && Float.isFinite(data[2]);
    }
}
