// Stand-in for the engine's 2D vector.
package geom;

public class Vector2 {
    private final float[] data;

    public Vector2(float v) {
        this(v, v);
    }

    public Vector2(float x, float y) {
        data = new float[]{x, y};
    }

    public static Vector2 random(float radius) {
        double a = Math.random() * Math.PI * 2;
        double r = Math.random() * radius;
        return new Vector2((float) (Math.cos(a) * r), (float) (Math.sin(a) * r));
    }

    public float[] getData() {
        return data;
    }

    public Vector2 plus(Vector2 o) {
        return new Vector2(data[0] + o.data[0], data[1] + o.data[1]);
    }

    public Vector2 minus(Vector2 o) {
        return new Vector2(data[0] - o.data[0], data[1] - o.data[1]);
    }

    public Vector2 times(float k) {
        return new Vector2(data[0] * k, data[1] * k);
    }

    public Vector2 div(float k) {
        return new Vector2(data[0] / k, data[1] / k);
    }

    public float length() {
        return (float) Math.sqrt(data[0] * data[0] + data[1] * data[1]);
    }

    public Vector2 normalized() {
        float l = length();
        return l == 0f ? new Vector2(0f) : div(l);
    }

    public void normalize() {
        float l = length();
        if (l == 0f) return;
        data[0] /= l;
        data[1] /= l;
    }

    public Vector2 clampLength(float max) {
        float l = length();
        if (l > max) {
            data[0] *= max / l;
            data[1] *= max / l;
        }
        return this;
    }

    public boolean isValid() {
        return Float.isFinite(data[0]) && Float.isFinite(data[1]);
    }
}
