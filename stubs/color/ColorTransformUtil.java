// Stand-in for the engine's colour transforms: [r, g, b, a multipliers, r, g, b, a offsets].
package color;

public final class ColorTransformUtil {
    public static float[] create() {
        return new float[]{1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f};
    }

    /** Blends the transform toward the colour by the amount. */
    public static void setTint(float[] ct, int rgb, float amount) {
        float[] c = {(rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f};
        for (int i = 0; i < 3; i++) {
            ct[i] = 1f - amount;
            ct[4 + i] = c[i] * amount;
        }
        ct[3] = 1f;
        ct[7] = 0f;
    }

    /** a = a then b. */
    public static void concat(float[] a, float[] b) {
        for (int i = 0; i < 4; i++) {
            a[4 + i] = a[4 + i] * b[i] + b[4 + i];
            a[i] = a[i] * b[i];
        }
    }

    public static void copy(float[] from, float[] to) {
        System.arraycopy(from, 0, to, 0, 8);
    }

    /** Applies the transform to an RGB colour. */
    public static int apply(float[] ct, int rgb) {
        if (ct == null) return rgb;
        int out = 0;
        for (int i = 0; i < 3; i++) {
            float c = (rgb >> (16 - 8 * i) & 255) / 255f * ct[i] + ct[4 + i];
            out = out << 8 | Math.round(Math.min(Math.max(c, 0f), 1f) * 255);
        }
        return out;
    }
}
