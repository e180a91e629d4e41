// Stand-in for the engine's perspective projector: world (x, y, z) to screen, y growing downward.
package geom;

public class Projector {
    private float width = 960f;
    private float horizon = 545f;
    private float cameraHeight = 100f;
    private float focalLength = 400f;
    private boolean flipX;
    private boolean flipY;

    public void setViewport(int width, int height, float cameraHeight) {
        this.width = width;
        this.horizon = height / 2f;
        this.cameraHeight = cameraHeight;
    }

    public void setHorizon(float horizon) {
        this.horizon = horizon;
    }

    public void setFocalLength(float focalLength) {
        this.focalLength = focalLength;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public float scaleAt(float z) {
        return focalLength / z;
    }

    public float projectX(float x, float z) {
        float cx = width / 2f;
        float d = (x - cx) * scaleAt(z);
        return cx + (flipX ? -d : d);
    }

    public float projectY(float y, float z) {
        float d = (cameraHeight + y) * scaleAt(z);
        return horizon + (flipY ? -d : d);
    }

    public Vector2 project(Vector3 p) {
        float[] d = p.getData();
        return new Vector2(projectX(d[0], d[2]), projectY(d[1], d[2]));
    }

    /** Depth of the ground point seen at the screen y. */
    public float depthAt(float screenY) {
        return cameraHeight * focalLength / Math.max(screenY - horizon, 1e-3f);
    }

    public float unprojectX(float screenX, float z) {
        float cx = width / 2f;
        float d = screenX - cx;
        return cx + (flipX ? -d : d) / scaleAt(z);
    }

    public float unprojectY(float screenY, float z) {
        float d = screenY - horizon;
        return (flipY ? -d : d) / scaleAt(z) - cameraHeight;
    }
}
