// Stand-in for the engine's actor script: a task ticked each frame while active, running child tasks.
package rs.lib.mp.gl.actor;

import java.util.ArrayList;
import java.util.List;

import rs.lib.mp.event.EventListener;
import task.LoadTask;
import time.Ticker;

public class ActorScript extends LoadTask {
    public final Actor actor;
    private final List<Object> eventTargets = new ArrayList<>();
    private final List<LoadTask> children = new ArrayList<>();
    private final EventListener<Long> tickListener = dt -> tick(dt);

    public ActorScript(Actor actor) {
        this.actor = actor;
    }

    public List<Object> eventTargets() {
        return eventTargets;
    }

    @Override
    public void start() {
        if (isStarted() || isDisposed()) return;
        Ticker.shared.add(tickListener);
        super.start();
    }

    @Override
    protected void doStart() {
        onStart();
    }

    public void tick(long dt) {
        if (!isActive()) return;
        doTick(dt);
        if (isActive()) onUpdate(dt);
    }

    protected void doTick(long dt) {
    }

    @Override
    protected void doFinish() {
        Ticker.shared.remove(tickListener);
    }

    @Override
    protected void doDispose() {
        Ticker.shared.remove(tickListener);
        for (LoadTask child : new ArrayList<>(children)) child.dispose();
        children.clear();
        onDispose();
    }

    protected void onStart() {
    }

    protected void onUpdate(long dt) {
    }

    protected void onDispose() {
    }

    /** Starts a child task; when it finishes the listener is called and the child is disposed. */
    public void runScript(LoadTask task, LoadTask.Listener listener) {
        children.add(task);
        task.addListener(t -> {
            children.remove(t);
            if (listener != null) listener.onFinish(t);
            t.dispose();
        });
        task.start();
    }
}
