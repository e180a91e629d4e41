// Stand-in for the engine's landscape part: a node of the landscape tree with its own display container.
package part;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import landscape.LandscapeContext;
import landscape.LandscapeView;
import rs.lib.mp.pixi.DisplayObjectContainer;

public class LandscapePart {
    protected final String id;
    protected final String content;
    private final List<LandscapePart> children = new ArrayList<>();
    private LandscapePart parent;
    private LandscapeView view;
    private DisplayObjectContainer dob;
    private float scale = 1f;
    private float viewScale = 1f;
    private boolean initialized;
    private boolean attached;
    private boolean started;
    private boolean visible = true;

    public LandscapePart(String id, String content) {
        this.id = id;
        this.content = content;
    }

    /** Kotlin default-argument form: bit 1 of the mask leaves content at its default, null. */
    public LandscapePart(String id, String content, int mask, DefaultConstructorMarker marker) {
        this(id, (mask & 2) != 0 ? null : content);
    }

    public String getId() {
        return id;
    }

    public LandscapePart getParent() {
        return parent;
    }

    public List<LandscapePart> getChildren() {
        return children;
    }

    public void add(LandscapePart part) {
        part.parent = this;
        children.add(part);
        if (attached) part.attach(view, dob);
    }

    public void attach(LandscapeView view, DisplayObjectContainer into) {
        this.view = view;
        dob = new DisplayObjectContainer();
        dob.setName(id);
        into.addChild(dob);
        if (!initialized) {
            initialized = true;
            doInit();
        }
        attached = true;
        doAttach();
        started = true;
        for (LandscapePart child : new ArrayList<>(children)) child.attach(view, dob);
    }

    public void detach() {
        for (LandscapePart child : children) child.detach();
        doDetach();
        attached = false;
        started = false;
        dob.dispose();
    }

    /** Runs a command on this part, then on the children until one takes it. */
    public boolean command(String command) {
        if (doCommand(command)) return true;
        for (LandscapePart child : children) {
            if (child.command(command)) return true;
        }
        return false;
    }

    public LandscapeView getView() {
        return view;
    }

    public LandscapeContext getContext() {
        return view.getContext();
    }

    public DisplayObjectContainer getDob() {
        return dob;
    }

    public DisplayObjectContainer getContainer() {
        return dob;
    }

    public float getVectorScale() {
        return view.getVectorScale();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setViewScale(float viewScale) {
        this.viewScale = viewScale;
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        dob.setVisible(visible);
        doVisibleChange(visible);
        for (LandscapePart child : children) child.setVisible(visible);
    }

    protected void doInit() {
    }

    protected void doAttach() {
    }

    protected void doDetach() {
    }

    protected void doVisibleChange(boolean visible) {
    }

    protected boolean doCommand(String command) {
        return false;
    }
}
