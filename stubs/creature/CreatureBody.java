// Stand-in for the engine's creature body: the part of a creature that animates.
package creature;

public abstract class CreatureBody {
    public abstract void play();

    public abstract boolean isBusy();

    public abstract void update(long dt);
}
