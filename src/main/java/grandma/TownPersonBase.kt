/*
 * Provides shared behaviour for the grandma scripts on top of WalkingActor. Its constructor sets
 * walk mode and speed factors. States below 1000 go to WalkingActor and higher states are only
 * stored. onStart picks a skin from the landscape side. The home enter and exit pairs, and
 * openHome, play an actor animation together with a landscape track and add the two tracks to
 * timeSyncCallbacks.
 */
package grandma

import skeleton.SkeletonActor as SpineActor
import anims.GrandmaAnims
import tracks.playTrack
import walker.Orientation
import walker.WalkingActor

abstract class TownPersonBase(id: String, private val controller: TownPersonController?, actor: SpineActor, mode: Int) : WalkingActor(id, actor, mode) {
    init {
        setWalkMode(1)
        setSpeedLimit(50f)
        walkSpeed = 2.2f
        runSpeed = 5f
        setHorizontalSpeedFactor(54.687496f)
        setDepthSpeedFactor(30f)
    }


    /**
     * Subclasses send states below 2000 here, so states from 1000 to 1999 are only stored.
     */
    override fun setState(state: Int, subState: Int) {
        if (state < 1000) {
            super.setState(state, subState)
            return
        }
        this.state = state
        this.subState = subState
    }

    override fun onDispose() {
        super.onDispose()
    }

    override fun getFlipAnim(walkAnim: String, flipped: Boolean): String? {
        if (GrandmaAnims.homeOutAnims().contains(walkAnim)) {
            return if (flipped) "rotation/0" else null
        }
        return super.getFlipAnim(walkAnim, flipped)
    }

    /**
     * The skin is set before super.onStart; WEST gives "american" and any other side "russian".
     */
    override fun onStart() {
        val side = getVillageLandscape().speedOffset.side
        if (side == Orientation.Side.WEST) {
            spine.skeleton.setSkin("american")
        }
        else {
            spine.skeleton.setSkin("russian")
        }
        super.onStart()
    }

    override fun onUpdate(dt: Long) {
        super.onUpdate(dt)
    }

    /**
     * index is ignored, so every call returns the first home-in animation with
     * "grandma/open_home_in".
     */
    override fun getEnterAnimation(index: Int): Pair<String, String?> {
        val anim = GrandmaAnims.homeInAnims()[0]
        return Pair(anim, "grandma/open_home_in")
    }

    override fun getExitAnimation(): Pair<String, String?> {
        val anim = GrandmaAnims.homeOutAnims()[0]
        return Pair(anim, "grandma/open_home_out")
    }

    override fun openHome(spineOnly: Boolean) {
        direction = 1
        resetRoute()
        val pair = pickAnimPair()
        speedMul = 1f
        val anim = pair.first
        val track = playAnimation(0, anim, false, spineOnly)
        val track2 = getGameCtx().spineObject.playTrack(pair.second, timeScale)
        // Adds the pair for syncing only when both tracks started; otherwise they run unsynced.
        if (track != null && track2 != null) {
            timeSyncCallbacks.add(Pair(track, track2))
        }
        getGameCtx().spineObject.startAnimation("idle", 1f, true)
    }
}
