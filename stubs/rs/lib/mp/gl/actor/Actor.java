// Stand-in for the engine's world actor: world coordinates kept consistent with the screen by a projector.
// A depth change keeps whichever position, screen or world, was written last.
package rs.lib.mp.gl.actor;

import geom.Projector;
import geom.Vector2;

public class Actor extends Actor2d {
    private Projector projector;
    private float worldX;
    private float worldY;
    private float worldZ = 400f;
    public float vz;
    private int direction = 2;
    private boolean zOrderUpdateEnabled;
    private boolean screenAnchored;

    public void setProjector(Projector projector) {
        this.projector = projector;
        updateScreen();
    }

    private void updateScreen() {
        if (projector == null) return;
        super.setScreenX(projector.projectX(worldX, worldZ));
        super.setScreenY(projector.projectY(worldY, worldZ));
    }

    public float getWorldX() {
        return worldX;
    }

    public void setWorldX(float worldX) {
        this.worldX = worldX;
        screenAnchored = false;
        updateScreen();
    }

    public float getWorldY() {
        return worldY;
    }

    public void setWorldY(float worldY) {
        this.worldY = worldY;
        screenAnchored = false;
        updateScreen();
    }

    public float getWorldZ() {
        return worldZ;
    }

    public void setWorldZ(float worldZ) {
        this.worldZ = worldZ;
        if (screenAnchored && projector != null) {
            this.worldX = projector.unprojectX(getScreenX(), worldZ);
            this.worldY = projector.unprojectY(getScreenY(), worldZ);
        }
        updateScreen();
    }

    @Override
    public void setScreenX(float x) {
        super.setScreenX(x);
        screenAnchored = true;
        if (projector != null) worldX = projector.unprojectX(x, worldZ);
    }

    @Override
    public void setScreenY(float y) {
        super.setScreenY(y);
        screenAnchored = true;
        if (projector != null) worldY = projector.unprojectY(y, worldZ);
    }

    public Vector2 getWorldPositionXY() {
        return new Vector2(worldX, worldY);
    }

    public float getDistanceMeters() {
        return worldZ;
    }

    public float getZScale() {
        return projector == null ? 1f : projector.scaleAt(worldZ);
    }

    public float getDobScale() {
        return getScale() * getZScale();
    }

    @Override
    public float getTransformScale() {
        return getDobScale();
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isZOrderUpdateEnabled() {
        return zOrderUpdateEnabled;
    }

    public void setZOrderUpdateEnabled(boolean enabled) {
        this.zOrderUpdateEnabled = enabled;
    }
}
