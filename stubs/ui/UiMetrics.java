// Stand-in for the engine's UI metrics.
package ui;

public final class UiMetrics {
    /** Finger size in pixels. */
    public static float fingerSize() {
        return 48f;
    }
}
