// Stand-in for a skeleton's animation state: tracks, each with a current entry and a queue.
package rs.lib.mp.spine;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpineAnimationState {
    private static final int TRACKS = 8;
    final Map<String, Float> animations = new LinkedHashMap<>();
    private final SpineTrackEntry[] current = new SpineTrackEntry[TRACKS];
    @SuppressWarnings("unchecked")
    private final ArrayDeque<SpineTrackEntry>[] queues = new ArrayDeque[TRACKS];

    public SpineAnimationState() {
        for (int i = 0; i < TRACKS; i++) queues[i] = new ArrayDeque<>();
    }

    public boolean isNull() {
        return false;
    }

    public boolean hasAnimation(String name) {
        return name != null && animations.containsKey(name);
    }

    private SpineTrackEntry entryFor(String name, boolean loop) {
        if (!hasAnimation(name)) return new SpineTrackEntry(name, 0f, loop, true);
        return new SpineTrackEntry(name, animations.get(name), loop, false);
    }

    /** Replaces the track's entry and its queue; an unknown name leaves the track alone. */
    public SpineTrackEntry setAnimation(int track, String name, boolean loop) {
        SpineTrackEntry entry = entryFor(name, loop);
        if (entry.isNull()) return entry;
        queues[track].clear();
        current[track] = entry;
        return entry;
    }

    /** Queues the entry after the track's last one, or plays it at once on an empty track. */
    public SpineTrackEntry addAnimation(int track, String name, boolean loop, float delay) {
        SpineTrackEntry entry = entryFor(name, loop);
        if (entry.isNull()) return entry;
        if (current[track] == null) current[track] = entry;
        else queues[track].add(entry);
        return entry;
    }

    public void setEmptyAnimation(int track, float mix) {
        queues[track].clear();
        current[track] = null;
    }

    public void setEmptyAnimations(float mix) {
        for (int i = 0; i < TRACKS; i++) setEmptyAnimation(i, mix);
    }

    public void clearTracks() {
        setEmptyAnimations(0f);
    }

    public SpineTrackEntry getCurrent(int track) {
        return track < TRACKS ? current[track] : null;
    }

    public int getTrackCount() {
        return TRACKS;
    }

    public void update(float dt) {
        for (int i = 0; i < TRACKS; i++) {
            SpineTrackEntry entry = current[i];
            if (entry == null) continue;
            boolean ended = entry.advance(dt);
            // The queued entry starts when the current one ends, unless a completion action
            // already replaced it.
            if (ended && current[i] == entry && !queues[i].isEmpty()) current[i] = queues[i].poll();
        }
    }
}
