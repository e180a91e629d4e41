/*
 * Scripts a town person who reaches road node 34 and sits on a bench under custom state 2000,
 * whose subState picks the animation: 0 is start, 1 is end and 2 is idle. onStart either places
 * the actor at the node or queues walk commands, then queues the start. It also registers for five
 * script events that handleEvent turns into walk targets or a rain exit. onUpdate eases the
 * actor's height while the start and end animations play. initCommands picks between the exit
 * sequence and idling.
 */
package grandma

import skeleton.SkeletonActor as SpineActor
import debug.Debug
import core.Log as Logger
import events.Events
import math.MathUtil
import rs.lib.mp.gl.actor.Actor
import app.landscape.VillageWalkActor
import walker.WalkingActor

class GrandmaBench(controller: TownPersonController, actor: SpineActor, private val variant: Int, mode: Int = 0) : TownPersonBase("grandma_bench", controller, actor, mode), Events.Listener {
    private var raining = false
    /**
     * Time scale that getCurrentTimeScale returns for the three bench animations.
     */
    private var scaleFactor = 1f
    /**
     * Indexed by subState in setState, so the order must stay start, end, idle.
     */
    private val animations = arrayOf("bench/start", "bench/end", "bench/idle")

    init {
        addCmd(17, 0)
        eventTargets().add(getGameCtx().getOwner())
    }

    /**
     * Walks toward the target only while track 0 plays the start or idle animation, so a grandpa
     * nearby during the end animation or a walk is ignored.
     */
    private fun onGrandpaNearby(target: Actor) {
        val animations = listOf(animations[0], animations[2])
        if (animations.contains(currentAnims[0])) {
            setWalkTarget(WalkingActor.WalkTarget.TARGET, target, 8000)
        }
    }

    /**
     * States below 2000 go to the base class. State 2000 stores the state and plays
     * animations[subState] once on track 0, so setState(2000, 2) plays "bench/idle". Other states
     * of 2000 or more are only stored.
     */
    override fun setState(state: Int, subState: Int) {
        if (Debug.isDebug && debugMode) {
            Logger.info("===" + actor.name + ".setState(" + getStateName(state) + ", " + subState + ")")
        }
        if (state < 2000) {
            super.setState(state, subState)
            return
        }
        this.state = state
        this.subState = subState
        if (state == 2000) {
            playAnimation(0, animations[subState], false)
        }
    }

    /**
     * event.data and its actor must be non-null for these event types, or checkNotNull throws
     * IllegalStateException.
     */
    fun handleEvent(event: Events.Event) {
        var target: Actor
        when (event.type) {
            "appear" -> {
                target = checkNotNull(event.data?.actor)
                if (target.name == "tractor") {
                    setWalkTarget(WalkingActor.WalkTarget.TARGET, target)
                }
            }
            "disappear" -> {
                target = checkNotNull(event.data?.actor)
                if (target.name == "tractor") {
                    // Returns to random walking only if the tractor that left is the current walk
                    // target.
                    if (walkActor() == target) setWalkTarget(WalkingActor.WalkTarget.RANDOM)
                }
            }
            "beware_road", "dog_bark" -> {
                target = checkNotNull(event.data?.actor)
                onGrandpaNearby(target)
            }
            "rain" -> {
                raining = true
                // Drops only queued idle commands (2000, 2); queued start and end commands stay.
                removeCmd { cmd -> cmd.first == 2000 && listOf(2).contains(cmd.second) }
                addCmd(9, 0)
            }
        }
    }

    override fun getCurrentTimeScale(track: Int, name: String): Float {
        return if (animations.contains(name)) {
            scaleFactor
        } else super.getCurrentTimeScale(track, name)
    }

    override fun onApproach(data: VillageWalkActor.ApproachData) {
        val other = checkNotNull(data.cachedActor)
        if (other.name == "grandpa") {
            onGrandpaNearby(other)
        }
    }

    /**
     * The raining flag, set by a rain event, or more than 180 elapsed forces the exit sequence,
     * which begins with the end animation (2000, 1). Otherwise only variant 0 queues idling.
     */
    override fun initCommands() {
        if (raining || elapsedTime > 180f) {
            addCmd(2000, 1)
            addCmd(14, 2)
            addCmd(18)
            addCmd(500, 0)
            addCmd(5, 0)
        } else {
            // only the first seat variant settles on the bench
            if (variant == 0) {
                addCmd(2000, 2)
            }
        }
    }

    override fun onDispose() {
        super.onDispose()
        getScriptEvents().unregister(this)
    }

    /**
     * Start and end animations map to "rotation/0" when flipped and to null when not; idle falls
     * through to the base rule.
     */
    override fun getFlipAnim(walkAnim: String, flipped: Boolean): String? {
        return if (walkAnim == animations[0] || walkAnim == animations[1]) {
            if (flipped) "rotation/0" else null
        } else {
            super.getFlipAnim(walkAnim, flipped)
        }
    }

    /**
     * Node 34 here matches the 34 passed to command 11 when the route is not ready. The horizontal
     * placement offset is applied in both branches.
     */
    override fun onStart() {
        val offset = getGameCtx().placement.offsetFor(actor)
        if (isRouteReady(1)) {
            val road = routeGraph.getNode(34)
            val pos = road.getPosition()
            actor.setWorldX(pos.getData()[0] + offset)
            actor.setWorldZ(pos.getData()[1])
        }
        else {
            addCmd(18)
            addCmd(501)
            addCmd(12, offset)
            addCmd(11, 34)
        }
        // Queued after the placement or walk commands, and before super.onStart.
        addCmd(2000, 0)
        super.onStart()
        val scriptEvents = getScriptEvents()
        scriptEvents.register("rain", this)
        scriptEvents.register("appear", this)
        scriptEvents.register("disappear", this)
        scriptEvents.register("dog_bark", this)
        // Event listeners are registered only after super.onStart; onDispose unregisters them.
        scriptEvents.register("beware_road", this)
        addApproachData(VillageWalkActor.ApproachData("grandpa", 100f))
    }

    /**
     * dt arrives in milliseconds, so 16 becomes 0.016 seconds.
     */
    override fun onUpdate(dt: Long) {
        super.onUpdate(dt)
        val t = dt.toFloat() / 1000
        if (state == 2000) {
            simpleStateUpdateWaitTrack(0, t)
            updateRoute(t)
            // Depth follows the closest route point plus 1 each frame while seated.
            actor.setWorldZ(routeGraph.closestPoint(getImagePosition()).getData()[1] + 1)
            when (subState) {
                // During the start animation the height eases toward -10 at rate 2, and during the
                // end animation it eases back to 0. Idle leaves the height as it is.
                0 -> actor.setWorldY(MathUtil.followExp(actor.getWorldY(), -10f, 2f, t))
                1 -> actor.setWorldY(MathUtil.followExp(actor.getWorldY(), 0f, 2f, t))
            }
        }
    }

    override fun getTransitionDuration(cur: String, next: String): Float {
        // Leaving the end animation blends over 0.25 s.
        if (cur == animations[1]) {
            return 0.25f
        }
        return super.getTransitionDuration(cur, next)
    }

    override fun onEvent(value: Any) {
        // A value that is not an Events.Event throws ClassCastException.
        handleEvent(value as Events.Event)
    }

    override fun getStateName(state: Int): String {
        return if (state == 2000) "ACTION" else super.getStateName(state)
    }
}
