// Stand-in for the engine's creature context: the view creatures live in and their assets.
package creature;

import landscape.LandscapeView;
import skeleton.SkeletonActor;

public class CreatureContext {
    public class Assets {
        /** A loaded skeleton actor of the named placeholder skeleton. */
        public SkeletonActor spineActor(String name) {
            SkeletonActor actor = new SkeletonActor(view);
            actor.setName(name);
            actor.setSkeletonFiles(new String[]{name + ".skel"});
            actor.load(null);
            return actor;
        }
    }

    public final LandscapeView view;
    private final Assets assets = new Assets();

    public CreatureContext(LandscapeView view) {
        this.view = view;
    }

    public Assets assets() {
        return assets;
    }
}
