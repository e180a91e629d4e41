// Stand-in for the engine's projector: world (x, y, z) to screen, y growing downward. The screen y and
// the scale follow depth; x is horizontal screen position at every depth.
package geom;

public class Projector {
    private float width = 960f;
    private float horizon = 545f;
    private float cameraHeight = 100f;
    private float focalLength = 400f;
    /** Depth added to every z: the camera stands that far behind the z = 0 plane. */
    private float near = 0f;
    private boolean flipX;
    private boolean flipY;

    public void setViewport(int width, int height, float near) {
        this.width = width;
        this.horizon = height / 2f;
        this.near = near;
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
        return focalLength / (z + near);
    }

    public float projectX(float x, float z) {
        return flipX ? width - x : x;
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
        return cameraHeight * focalLength / Math.max(screenY - horizon, 1e-3f) - near;
    }

    public float unprojectX(float screenX, float z) {
        return flipX ? width - screenX : screenX;
    }

    public float unprojectY(float screenY, float z) {
        float d = screenY - horizon;
        return (flipY ? -d : d) / scaleAt(z) - cameraHeight;
    }
}
