// Stand-in for the engine's creature registry: a count of created creatures.
package core;

public final class CreatureRegistry {
    public static int count = 0;
}
