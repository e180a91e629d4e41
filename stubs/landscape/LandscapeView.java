// Stand-in for the host's landscape view: the stage, projection, sky and the attached landscape.
package landscape;

import geom.Projector;
import part.LandscapePart;
import rs.lib.mp.pixi.Rectangle;
import rs.lib.mp.pixi.Stage;
import sky.SkyModel;

public class LandscapeView {
    private final LandscapeContext context;
    private final Stage stage = new Stage();
    private final Projector projection = new Projector();
    private final Rectangle viewport = new Rectangle(0f, 0f, 960f, 960f);
    private final SkyModel skyModel = new SkyModel();
    private LandscapePart landscape;
    private float vectorScale = 1f;
    private float cameraOffset;

    public LandscapeView(LandscapeContext context) {
        this.context = context;
    }

    public LandscapeContext getContext() {
        return context;
    }

    public Stage getStage() {
        return stage;
    }

    public Projector getProjection() {
        return projection;
    }

    public Rectangle getViewport() {
        return viewport;
    }

    public float getWidth() {
        return viewport.width;
    }

    public SkyModel getSkyModel() {
        return skyModel;
    }

    public float getVectorScale() {
        return vectorScale;
    }

    public float getCameraOffset() {
        return cameraOffset;
    }

    public LandscapePart getLandscape() {
        return landscape;
    }

    /** Attaches the landscape to the stage. */
    public void setLandscape(LandscapePart landscape) {
        if (this.landscape != null) this.landscape.detach();
        this.landscape = landscape;
        landscape.attach(this, stage);
    }
}
