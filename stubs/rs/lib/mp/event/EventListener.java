// Stand-in for the engine's event listener.
package rs.lib.mp.event;

public interface EventListener<T> {
    void onEvent(T e);
}
