// Stand-in for the engine's display object: a node of the display tree with a placeholder shape.
package rs.lib.mp.pixi;

import color.ColorTransformUtil;
import geom.Point;
import geom.Vector2;

public class DisplayObject {
    private String name;
    DisplayObjectContainer parent;
    private float x;
    private float y;
    private float scale = 1f;
    private float rotation;
    private float alpha = 1f;
    private boolean visible = true;
    private boolean interactive;
    private boolean disposed;
    private float[] colorTransform;
    /** Placeholder shape: a solid rectangle of this size and colour at the origin; 0 size draws nothing. */
    public float shapeWidth;
    public float shapeHeight;
    public int color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DisplayObjectContainer getParent() {
        return parent;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Scale used to draw: the own scale, plus depth for actors. */
    public float getTransformScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public float[] getColorTransform() {
        return colorTransform;
    }

    public void setColorTransform(float[] colorTransform) {
        this.colorTransform = colorTransform;
    }

    public float[] requestColorTransform() {
        if (colorTransform == null) colorTransform = ColorTransformUtil.create();
        return colorTransform;
    }

    /** The transform is read when the object is shown; nothing is drawn. */
    public void applyColorTransform() {
    }

    /** The placeholder colour as it shows, after the colour transform. */
    public int getShownColor() {
        return ColorTransformUtil.apply(colorTransform, color);
    }

    public boolean isOnStage() {
        return parent != null && parent.isOnStage();
    }

    void stageAdded() {
        doStageAdded();
    }

    void stageRemoved() {
        doStageRemoved();
    }

    protected void doStageAdded() {
    }

    protected void doStageRemoved() {
    }

    public Point localToGlobal(Point p) {
        for (DisplayObject o = this; o != null; o = o.parent) {
            p.x = o.x + p.x * o.getTransformScale();
            p.y = o.y + p.y * o.getTransformScale();
        }
        return p;
    }

    public Vector2 localToGlobal(Vector2 v) {
        Point p = localToGlobal(new Point(v.getData()[0], v.getData()[1]));
        return new Vector2(p.x, p.y);
    }

    public Point globalToLocal(Point p, Point out) {
        java.util.ArrayList<DisplayObject> chain = new java.util.ArrayList<>();
        for (DisplayObject o = this; o != null; o = o.parent) chain.add(0, o);
        float px = p.x;
        float py = p.y;
        for (DisplayObject o : chain) {
            px = (px - o.x) / o.getTransformScale();
            py = (py - o.y) / o.getTransformScale();
        }
        out.x = px;
        out.y = py;
        return out;
    }

    public Rectangle rectLocalToGlobal(Rectangle r, Rectangle out) {
        Point a = localToGlobal(new Point(r.x, r.y));
        Point b = localToGlobal(new Point(r.x + r.width, r.y + r.height));
        out.x = a.x;
        out.y = a.y;
        out.width = b.x - a.x;
        out.height = b.y - a.y;
        return out;
    }

    public Rectangle rectGlobalToLocal(Rectangle r, Rectangle out) {
        Point a = globalToLocal(new Point(r.x, r.y), new Point());
        Point b = globalToLocal(new Point(r.x + r.width, r.y + r.height), new Point());
        out.x = a.x;
        out.y = a.y;
        out.width = b.x - a.x;
        out.height = b.y - a.y;
        return out;
    }

    /** Bounds in local space: the placeholder shape, and for containers the union with the children. */
    public Rectangle getLocalBounds() {
        return new Rectangle(0f, 0f, shapeWidth, shapeHeight);
    }

    public boolean wantHitTest() {
        return false;
    }

    /** Whether the global point lies on the object. */
    public boolean hitTest(float gx, float gy) {
        if (!visible) return false;
        Point p = globalToLocal(new Point(gx, gy), new Point());
        Rectangle b = getLocalBounds();
        return b.width > 0 && b.height > 0 && b.contains(p.x, p.y);
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        if (disposed) return;
        disposed = true;
        if (parent != null) parent.removeChild(this);
    }
}
