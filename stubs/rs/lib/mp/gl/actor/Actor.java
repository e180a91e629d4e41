// Stand-in for the engine's world actor: world coordinates kept consistent with the screen by a projector.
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

    public void setProjector(Projector projector) {
        this.projector = projector;
        updateScreen();
    }

    public Projector getProjector() {
        return projector;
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
        updateScreen();
    }

    public float getWorldY() {
        return worldY;
    }

    public void setWorldY(float worldY) {
        this.worldY = worldY;
        updateScreen();
    }

    public float getWorldZ() {
        return worldZ;
    }

    public void setWorldZ(float worldZ) {
        this.worldZ = worldZ;
        updateScreen();
    }

    @Override
    public void setScreenX(float x) {
        super.setScreenX(x);
        if (projector != null) worldX = projector.unprojectX(x, worldZ);
    }

    @Override
    public void setScreenY(float y) {
        super.setScreenY(y);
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
