/*
 * Adds to VillageWalkActor the states 500 and 501 for entering and leaving the home: both open the
 * home and wait on track 0 each tick, and 501 first puts the actor at the door node; other states
 * go to the base class. It also steers toward another actor: setWalkTarget stores the target and
 * updateRoute, when subclasses call it, queues one walk to the route node nearest that actor,
 * going back to random walking when a time limit runs out.
 */
package walker

import app.landscape.VillageWalkActor
import geom.Vector2
import geom.Vector3
import rs.lib.mp.gl.actor.Actor
import skeleton.SkeletonActor

/**
 * Town person layer over [VillageWalkActor]: leaving and entering the home (states 500 and 501),
 * walk targets and the start mode.
 *
 * @param mode 0 - she starts at home, 1 - she is already out on the route
 */
abstract class WalkingActor(id: String, actor: SkeletonActor, private val mode: Int) : VillageWalkActor(id, actor) {
    enum class WalkTarget { RANDOM, TARGET }

    /**
     * Applied to the actor in onStart, so setScale has to come before the start to take effect.
     */
    private var personScale = 1f
    private var walkTarget = WalkTarget.RANDOM
    private var targetActor: Actor? = null
    private var targetTimeLeft = 0L
    private var targetRouteQueued = false

    abstract fun getEnterAnimation(index: Int): Pair<String, String?>

    abstract fun getExitAnimation(): Pair<String, String?>

    abstract fun openHome(spineOnly: Boolean)

    fun isRouteReady(mode: Int): Boolean {
        return this.mode == mode
    }

    fun setScale(scale: Float) {
        personScale = scale
    }

    /** Heads for the route node nearest [actor] for [ms] milliseconds (0 - until changed). */
    fun setWalkTarget(kind: WalkTarget, actor: Actor? = null, ms: Int = 0) {
        walkTarget = kind
        targetActor = if (kind == WalkTarget.TARGET) actor else null
        targetTimeLeft = ms.toLong()
        targetRouteQueued = false
    }

    fun walkActor(): Actor? {
        return targetActor
    }

    protected fun updateRoute(delta: Float) {
        val target = targetActor ?: return
        if (walkTarget != WalkTarget.TARGET) return
        // The limit counts down by each frame's delta in seconds, and 0 means no limit; with ms
        // 2000 and 0.5 s frames the fourth frame reaches 0 and returns to RANDOM.
        if (targetTimeLeft > 0L) {
            targetTimeLeft -= (delta * 1000f).toLong()
            if (targetTimeLeft <= 0L) {
                setWalkTarget(WalkTarget.RANDOM)
                return
            }
        }
        // The node is chosen once, from the target's position at that moment, and not again until
        // setWalkTarget resets the flag; when no edge is found nothing is queued.
        if (!targetRouteQueued) {
            targetRouteQueued = true
            val targetPos = Vector2(target.worldX, target.worldZ)
            val edge = routeGraph.findClosestEdge(targetPos) ?: return
            // Of the nearest edge's two ends, the one closer to the target is queued as the node
            // of command 14, the start on a tie.
            val start = routeGraph.getNode(edge.getStart()).getPosition().minus(targetPos).length()
            val end = routeGraph.getNode(edge.getEnd()).getPosition().minus(targetPos).length()
            addCmd(14, if (start <= end) edge.getStart() else edge.getEnd())
        }
    }

    protected fun pickAnimPair(): Pair<String, String?> {
        // State 500 takes the first enter pair, any other state the exit pair.
        return if (state == 500) getEnterAnimation(0) else getExitAnimation()
    }

    protected fun resetRoute() {
        velocity = Vector3(0f)
    }

    override fun onStart() {
        actor.scale = personScale
        super.onStart()
    }

    override fun setState(state: Int, param: Int) {
        if (state != 500 && state != 501) {
            super.setState(state, param)
            return
        }
        // The base setState is bypassed for these two states: state and subState are set here and
        // pending time-sync callbacks cleared.
        this.state = state
        subState = param
        timeSyncCallbacks.clear()
        if (state == 501) {
            // She leaves the house through its door.
            val door = routeGraph.getNode(getGameCtx().getDoor().node).getPosition()
            // The node position holds two values, which become world x and z.
            actor.worldX = door.getData()[0]
            actor.worldZ = door.getData()[1]
        }
        openHome(false)
    }

    override fun doTick(deltaMs: Long) {
        super.doTick(deltaMs)
        // After the base tick, the home states wait on track 0, the tick given in seconds.
        if (state == 500 || state == 501) {
            simpleStateUpdateWaitTrack(0, deltaMs / 1000f)
        }
    }
}
