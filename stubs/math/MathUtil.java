// Stand-in for the engine's math helpers.
package math;

public final class MathUtil {
    public static float smoothstep(float x, float edge0, float edge1) {
        float t = Math.min(Math.max((x - edge0) / (edge1 - edge0), 0f), 1f);
        return t * t * (3f - 2f * t);
    }

    /** Moves cur toward target exponentially at the given rate per second. */
    public static float followExp(float cur, float target, float rate, float dt) {
        return target + (cur - target) * (float) Math.exp(-rate * dt);
    }

    public static float map(float v, float a, float b, float c, float d) {
        return c + (v - a) / (b - a) * (d - c);
    }
}
