// Stand-in for the engine's random helpers.
package random;

import core.ValueRange;
import rng.RandomGenerator;

public final class RandomUtil {
    public static float nextFloat() {
        return RandomGenerator.shared.nextFloat();
    }

    public static float nextFloat(float min, float max) {
        return min + nextFloat() * (max - min);
    }

    public static float nextInRange(ValueRange range) {
        return nextFloat(range.min, range.max);
    }
}
