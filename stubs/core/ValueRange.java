// Stand-in for the engine's value range.
package core;

public class ValueRange {
    public final float min;
    public final float max;

    public ValueRange(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
