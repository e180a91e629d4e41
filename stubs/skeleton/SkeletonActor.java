// Stand-in for the engine's skeleton actor: a landscape actor showing a placeholder skeleton.
package skeleton;

import java.util.ArrayList;
import java.util.List;
import landscape.LandscapeView;
import rs.lib.mp.spine.SpineObject;
import yo.lib.mp.gl.landscape.actor.LandscapeActor;

public class SkeletonActor extends LandscapeActor {
    private final List<Runnable> whenReady = new ArrayList<>();
    private String ownerName;
    private String folderName;
    private String[] skeletonFiles = new String[0];
    private String defaultAnimation;

    public SkeletonActor(LandscapeView view) {
        super(view, new SpineObject());
    }

    public SpineObject getSpineObject() {
        return (SpineObject) getContent();
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setSkeletonFiles(String[] files) {
        this.skeletonFiles = files;
    }

    public void setDefaultAnimation(String name) {
        this.defaultAnimation = name;
    }

    /** Loads the first skeleton file, plays the default animation, then runs the waiting actions. */
    public void load(Runnable onLoaded) {
        SpineObject spine = getSpineObject();
        spine.load(skeletonFiles[0].replace(".skel", ""));
        if (defaultAnimation != null && spine.getState().hasAnimation(defaultAnimation)) {
            spine.setAnimation(0, defaultAnimation, true);
        }
        List<Runnable> actions = new ArrayList<>(whenReady);
        whenReady.clear();
        for (Runnable a : actions) a.run();
        if (onLoaded != null) onLoaded.run();
    }

    public void enqueueWhenReady(Runnable action) {
        if (getSpineObject().isLoaded()) action.run();
        else whenReady.add(action);
    }

    @Override
    public void tick(long dt) {
        if (getSpineObject().isPlaying()) getSpineObject().update(dt / 1000f);
    }
}
