// Stand-in for a skeleton track entry: one animation playing on one track.
package rs.lib.mp.spine;

import java.util.ArrayList;
import java.util.List;

public class SpineTrackEntry {
    private final String animationName;
    private final float duration;
    final boolean loop;
    private final boolean isNull;
    private float trackTime;
    private float timeScale = 1f;
    private float mixDuration;
    private boolean reverse;
    private boolean complete;
    private final List<Runnable> onComplete = new ArrayList<>();

    SpineTrackEntry(String animationName, float duration, boolean loop, boolean isNull) {
        this.animationName = animationName;
        this.duration = duration;
        this.loop = loop;
        this.isNull = isNull;
    }

    public String getAnimationName() {
        return animationName;
    }

    public float getTrackDuration() {
        return duration;
    }

    public float getTrackTime() {
        return trackTime;
    }

    public void setTrackTime(float trackTime) {
        this.trackTime = trackTime;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public float getMixDuration() {
        return mixDuration;
    }

    public void setMixDuration(float mixDuration) {
        this.mixDuration = mixDuration;
    }

    public boolean getReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isNull() {
        return isNull;
    }

    /** A non-looping entry is complete once its track time reaches its length. */
    public boolean isComplete() {
        return complete;
    }

    /** Runs the action when the entry completes (a looping one: at the end of its first loop). */
    public void runOnComplete(Runnable action) {
        if (complete) action.run();
        else onComplete.add(action);
    }

    /** Advances the entry; returns true when it reached its end in this step. */
    boolean advance(float dt) {
        trackTime += dt * timeScale;
        if (trackTime < duration || duration < 0) return false;
        if (loop) {
            trackTime = duration > 0 ? trackTime % duration : 0f;
        } else {
            trackTime = duration;
            complete = true;
        }
        List<Runnable> actions = new ArrayList<>(onComplete);
        onComplete.clear();
        for (Runnable a : actions) a.run();
        return true;
    }
}
