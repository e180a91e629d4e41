// Stand-in for the host's sky change description.
package sky;

public class SkyModelDelta {
    public final boolean all;
    public final boolean resized;

    public SkyModelDelta(boolean all, boolean resized) {
        this.all = all;
        this.resized = resized;
    }
}
