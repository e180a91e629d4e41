// Stand-in for the engine's shared random generator.
package rng;

import java.util.Random;

public class RandomGenerator {
    public static RandomGenerator shared = new RandomGenerator();

    private final Random random = new Random();

    public float nextFloat() {
        return random.nextFloat();
    }
}
