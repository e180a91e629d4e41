package tracks

import rs.lib.mp.spine.SpineObject
import rs.lib.mp.spine.SpineTrackEntry

/**
 * Plays the named animation once on the first free track above 0; null for a null or unknown name.
 */
fun SpineObject.playTrack(name: String?, speed: Float): SpineTrackEntry? {
    if (name == null || !state.hasAnimation(name)) return null
    var track = 1
    // Track 0 is never used. When every higher track is busy, the last one is taken over.
    while (track < state.getTrackCount() - 1 && state.getCurrent(track)?.isComplete == false) track++
    val entry = state.setAnimation(track, name, false)
    entry.timeScale = speed
    return entry
}
