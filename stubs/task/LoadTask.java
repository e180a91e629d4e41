// Stand-in for the engine's task: started once, finished once, then disposed.
package task;

import java.util.ArrayList;
import java.util.List;

public class LoadTask {
    public interface Listener {
        void onFinish(LoadTask task);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean started;
    private boolean finished;
    private boolean disposed;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started || disposed) return;
        started = true;
        doStart();
    }

    protected void doStart() {
    }

    public void finish() {
        if (finished || disposed) return;
        finished = true;
        doFinish();
        for (Listener l : new ArrayList<>(listeners)) l.onFinish(this);
    }

    protected void doFinish() {
    }

    public void dispose() {
        if (disposed) return;
        disposed = true;
        doDispose();
    }

    protected void doDispose() {
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isActive() {
        return started && !finished && !disposed;
    }
}
