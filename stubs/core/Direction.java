// Stand-in for the engine's facing directions: 1 - left, 2 - right.
package core;

public final class Direction {
    public static int flip(int direction) {
        return direction == 1 ? 2 : 1;
    }

    public static float sign(int direction) {
        return direction == 1 ? -1f : 1f;
    }

    public static int fromSign(float sign) {
        return sign < 0 ? 1 : 2;
    }
}
