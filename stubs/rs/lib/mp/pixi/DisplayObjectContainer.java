// Stand-in for the engine's display container.
package rs.lib.mp.pixi;

import java.util.ArrayList;
import java.util.List;

public class DisplayObjectContainer extends DisplayObject {
    private final ArrayList<DisplayObject> children = new ArrayList<>();

    public List<DisplayObject> getChildren() {
        return new ArrayList<>(children);
    }

    public void addChild(DisplayObject child) {
        if (child.parent != null) child.parent.removeChild(child);
        child.parent = this;
        children.add(child);
        if (isOnStage()) child.stageAdded();
    }

    public void removeChild(DisplayObject child) {
        if (!children.remove(child)) return;
        boolean onStage = isOnStage();
        child.parent = null;
        if (onStage) child.stageRemoved();
    }

    @Override
    void stageAdded() {
        super.stageAdded();
        for (DisplayObject c : getChildren()) c.stageAdded();
    }

    @Override
    void stageRemoved() {
        for (DisplayObject c : getChildren()) c.stageRemoved();
        super.stageRemoved();
    }

    public DisplayObject getChildByName(String name) {
        DisplayObject child = getChildByNameOrNull(name);
        if (child == null) throw new IllegalStateException("child not found: " + name);
        return child;
    }

    public DisplayObject getChildByNameOrNull(String name) {
        return getChildByNameOrNull(name, false);
    }

    public DisplayObject getChildByNameOrNull(String name, boolean deep) {
        for (DisplayObject c : children) {
            if (name.equals(c.getName())) return c;
        }
        if (deep) {
            for (DisplayObject c : children) {
                if (c instanceof DisplayObjectContainer) {
                    DisplayObject found = ((DisplayObjectContainer) c).getChildByNameOrNull(name, true);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    @Override
    public Rectangle getLocalBounds() {
        Rectangle r = super.getLocalBounds();
        boolean empty = r.width <= 0 || r.height <= 0;
        for (DisplayObject c : children) {
            Rectangle b = c.getLocalBounds();
            if (b.width <= 0 || b.height <= 0) continue;
            float s = c.getTransformScale();
            Rectangle cb = new Rectangle(c.getX() + b.x * s, c.getY() + b.y * s, b.width * s, b.height * s);
            if (empty) {
                r = cb;
                empty = false;
            } else {
                float x2 = Math.max(r.x + r.width, cb.x + cb.width);
                float y2 = Math.max(r.y + r.height, cb.y + cb.height);
                r.x = Math.min(r.x, cb.x);
                r.y = Math.min(r.y, cb.y);
                r.width = x2 - r.x;
                r.height = y2 - r.y;
            }
        }
        return r;
    }

    @Override
    public void dispose() {
        for (DisplayObject c : getChildren()) c.dispose();
        super.dispose();
    }
}
