// Stand-in for the host's asset manager.
package assets;

public class AssetManager {
    public static class LandscapeAssets {
        public SpriteTree spriteTree = new SpriteTree();
    }

    private final LandscapeAssets landscapeAssets = new LandscapeAssets();

    public LandscapeAssets getLandscapeAssets() {
        return landscapeAssets;
    }
}
