/*
 * Moves a skeleton-animated character along a route graph by running a queue of (state, parameter)
 * command pairs: entering THINKING (3) pops the next pair and enters that state through setState,
 * and refills the queue from the abstract initCommands when it is empty. doTick runs the per-frame
 * part of the current state: timers for IDLE and DELAY, waiting on track 0 for START_WALK and
 * STOP_WALK, and, for the move states, steering toward a node through integrateForce until the
 * measured progress reaches 1. integrateForce works with forces and velocity in world x/y/z, then
 * turns each step into image space through the landscape projection, so the visible speed depends
 * on heading and depth. The animation helpers map the heading angle to named clips and to the
 * transition and flip clips between them. playAnimation records each track's clip in currentAnims
 * and trackEntries, and the other helpers read these records to choose the next transition.
 */
package app.landscape

import core.BuildFlags
import core.Direction
import core.Log
import core.Platform
import events.Events
import events.ScriptEvents
import geom.Vector2
import geom.Vector3
import geom.Vector4
import graph.RouteGraph
import landscape.LandscapeView
import math.MathUtil
import rs.lib.mp.gl.actor.Actor
import rs.lib.mp.gl.actor.ActorScript
import rs.lib.mp.pixi.DisplayObjectContainer as Container
import rs.lib.mp.pixi.Polyline
import rs.lib.mp.spine.SpineObject
import rs.lib.mp.spine.SpineTrackEntry
import skeleton.SkeletonActor
import sound.Sound
import yo.lib.mp.model.weather.MomentWeather
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Base actor script for village characters that use spine skeletal animations.
 *
 * Manages character state, movement between graph nodes,
 * proximity-based interactions, path visualization, and animation orchestration.
 */
abstract class VillageWalkActor(val id: String, actor: SkeletonActor) : ActorScript(actor) {
	protected val landscapeView: LandscapeView = actor.landscapeView
	protected val sceneContainer: Container = getGameCtx().getContainer()
	protected val spine = actor.content as SpineObject
	private val weather: MomentWeather = landscapeView.getContext().getWeather()
	/**
	 * Keyed by the attached actor's name; an entry whose obj is null is still waiting for
	 * applyAttachments to find a loaded skeleton.
	 */
	protected val attachments = HashMap<String, Attachment>()
	/** true while walking uses a plain (not angled) walk animation */
	private var usesPlainWalk = false
	/**
	 * Accumulated in seconds by doTick.
	 */
	protected var elapsedTime = 0f
		private set
	/** state timer in milliseconds */
	protected var timerValue = 0L
	/**
	 * Holds the parameter of the most recent setState call.
	 */
	protected var subState = 0
	/**
	 * Set by startNextCmd before the command is applied; the move states read its second value,
	 * the target node index, on every tick, so it must be assigned before any move state runs.
	 */
	protected lateinit var currentCmd: Pair<Int, Int>
	/** distance subtracted from the route segment length while more move commands are queued */
	private var arrivalOffset = 0f
	private var turnsDisabled = false
	protected var speedMul = 1f
	private var randomOffsetRadius = 0f
	/**
	 * Milliseconds since the last path-trace sample; doTick resets it at 200.
	 */
	private var trackTimeSyncTimer = 0L
	protected var debugMode = false
	private var animCanTurnIn90 = false
	private var animCanFlip = false
	/**
	 * Added to gravity for one integrateForce call only, then cleared.
	 */
	private var yForceAdd = 0f
	private val baseScale = 1f
	private val rotationScale = 1f
	/**
	 * Adding hashCode to the time seed gives actors created in the same millisecond different
	 * sequences.
	 */
	protected val random by lazy { Random(Platform.currentTimeMillis() + hashCode()) }
	/**
	 * Numeric codes are the ones named in getStateName.
	 */
	var state = 3 /* THINKING */
		protected set
	/**
	 * FIFO queue of (state, parameter); addRouteToNode may insert a whole route at the front.
	 */
	private val commands = ArrayList<Pair<Int, Int>>()
	var routeGraph: RouteGraph = getGameCtx().getRouteGraph()
		protected set
	/** the direction of walking. 1 - left, 2 - right */
	var direction = 1
		protected set
	/**
	 * Image position at which the current move segment began; move progress is measured from here.
	 */
	private var lastPos = Vector2(0f)
	private val turnSpeedMul = 1f
	protected open var moveMode = "walk"
	/**
	 * Added to every target node position. MOVE resets it to zero, MOVE_RANDOM_OFFSET randomizes
	 * it, MOVE_OFFSET keeps it, and SET_X_OFFSET / SET_Z_OFFSET edit one component.
	 */
	private var moveOffset = Vector2(0f)
	/** part of the route graph along which the actor's z is clamped */
	private val boundaryGraph = routeGraph.subgraph(listOf(9, 34, 2, 3))
	/**
	 * The last 30 sampled image positions at most, drawn by the path trace.
	 */
	private val paths = ArrayList<Vector2>()
	/**
	 * Looked up once, by the name "<actor name>_trace"; when no such polyline exists the trace
	 * code in doTick is skipped.
	 */
	private val pathTrace by lazy { sceneContainer.getChildByNameOrNull(actor.name + "_trace") as? Polyline }
	/** how the actor faces: 1 - against the walking direction, 2 - along it, else always 2 */
	private var walkMode = 2
	/**
	 * Subtracted from world x/z to give the position used for graph and projection maths.
	 */
	protected val origin = Vector2(0f)
	/**
	 * x and z are horizontal and y is vertical; integrateForce replaces the instance every call.
	 */
	protected var velocity = Vector3(0f)
	protected open var moveSpeed = 100f
	protected var walkSpeed = 100f
	protected var runSpeed = 200f
	/**
	 * Upper bound on the length of the x/z velocity; values at or below about 1 turn the clamp
	 * off.
	 */
	private var speedLimit = 50f
	/** speed factor when moving sideways in image space */
	private var horizontalSpeedFactor = 54.687496f
	/** speed factor when moving in depth in image space */
	private var depthSpeedFactor = 20f
	/**
	 * Damping passed to integrateForce while moving and idling.
	 */
	protected var forceValue = 2f
	private var gravityEnabled = true
	/**
	 * Indexed by track 0–4 and kept in step with currentAnims by playAnimation and stopAnimation;
	 * an empty name marks an empty track.
	 */
	val trackEntries = arrayOfNulls<SpineTrackEntry>(5)
	val currentAnims = arrayOf("", "", "", "", "")
	/**
	 * For each pair whose first entry is current on track 0, doTick copies that entry's trackTime
	 * to the second; every setState call clears the list.
	 */
	protected val timeSyncCallbacks = ArrayList<Pair<SpineTrackEntry, SpineTrackEntry>>()
	private val approachers = ArrayList<ApproachData>()
	protected val anims = listOf("walk/0_to_45", "walk/0_to_from_45", "walk/0_to_90", "walk/0_to_from_90", "walk/45_to_0", "walk/45_to_90", "walk/90_to_0", "walk/90_to_45", "walk/from_45_to_0", "walk/from_45_to_from_90", "walk/from_90_to_0", "walk/from_90_to_from_45")

	/**
	 * Multiplied into the speed of every entry that playAnimation starts.
	 */
	protected open val timeScale: Float get() = baseScale
	/**
	 * Clips treated as straight (0°) walking when transitions and flips are chosen; both sets also
	 * contain "stand" and "rotation/0".
	 */
	protected open val walkAnimSet: Set<String> get() = animSetFor("walk") + animSetFor("run")
	protected open val defaultAnim: String get() = moveMode

	private fun animSetFor(prefix: String): Set<String> = setOf("$prefix/turn", "$prefix/start", "$prefix/stop", "$prefix/end", "$prefix/finish", "$prefix/stay", "stand", "$prefix/default", "$prefix/0", "rotation/0")

	protected fun setArrivalOffset(value: Float) {
		arrivalOffset = value
	}

	protected fun setLastPos(value: Vector2) {
		lastPos = value
	}

	protected fun setWalkMode(value: Int) {
		walkMode = value
	}

	protected fun setSpeedLimit(value: Float) {
		speedLimit = value
	}

	protected fun setHorizontalSpeedFactor(value: Float) {
		horizontalSpeedFactor = value
	}

	protected fun setDepthSpeedFactor(value: Float) {
		depthSpeedFactor = value
	}

	protected fun setGravityEnabled(value: Boolean) {
		gravityEnabled = value
	}

	/**
	 * Measures the image-space delta from the current position to the target node plus moveOffset,
	 * sets direction from the sign of its x, and picks a clip. Returns false only when turns are
	 * disabled and the move would reverse direction; setState then falls back to THINKING. The
	 * angle acos(|nx|) is 0° for purely sideways motion and 90° for motion in depth. For example,
	 * a delta of (3,4) normalizes to (0.6,0.8), giving acos(0.6)≈53°, flipZ true, and "walk/45"
	 * from chooseAnim.
	 */
	protected open fun tryMoveToNode(index: Int): Boolean {
		spine.alpha = 1f
		lastPos = getImagePosition()
		val targetPos = routeGraph.getNode(index).getPosition().plus(moveOffset)
		val delta = getDelta(lastPos, targetPos)
		val delta2 = delta.normalized()
		// True unless the normalized y component is below -0.1.
		val flipZ = delta2.getData()[1] > -0.1f
		val newDirection = if (delta.getData()[0] > 0f) 2 else 1
		val hasDirectionSwitched = newDirection != direction
		if (turnsDisabled && hasDirectionSwitched) return false
		// On a reversal with turn clips available, a direct flip clip from canFlipTo is preferred;
		// flipThen is used when canFlipTo gives nothing or its first clip is missing.
		if (animCanTurnIn90 && hasDirectionSwitched) {
			direction = newDirection
			val nextAnim = chooseAnim(acos(abs(delta2.getData()[0])) * 57.29578f, flipZ)
			val possibleFlips = canFlipTo(currentAnims[0], nextAnim)
			if (possibleFlips != null) {
				if (spine.state.hasAnimation(possibleFlips[0])) {
					// Transitions into the flip clip start at once, and updateAnim waits for the
					// last queued entry to complete.
					var lastEntry: SpineTrackEntry? = runTransitionAnimations(currentAnims[0], possibleFlips[0], true)
					if (possibleFlips.size > 1) {
						lastEntry = playAnimation(0, possibleFlips[1], false, true)
					}
					lastEntry?.runOnComplete {
						updateAnim(delta)
					}
					return true
				}
				if (debugMode) Log.info("=== WARNING: ${actor.name}: no full flip animation found from: \"${currentAnims[0]}\" to \"${nextAnim}\". Animation can look weird")
			}
			flipThen(flipZ, nextAnim) {
				updateAnim(delta)
			}
		} else {
			// No reversal, or no turn clips: switch direction and choose the walk clip straight
			// away.
			direction = newDirection
			updateAnim(delta)
		}
		return true
	}

	/**
	 * Tries the rotation clip for the current clip with flipZ, then with !flipZ; if neither exists
	 * it warns (except for clips ending in "90") and runs lambda immediately so the move still
	 * proceeds.
	 */
	protected fun flipThen(flipZ: Boolean, nextAnim: String, lambda: () -> Unit) {
		if (animCanFlip) {
			val anim = getFlipAnim(currentAnims[0], flipZ)
			if (anim != null && spine.state.hasAnimation(anim)) {
				flipAnim(anim, nextAnim, flipZ) {
					lambda()
				}
			} else {
				val altAnim = getFlipAnim(currentAnims[0], !flipZ)
				if (altAnim != null && spine.state.hasAnimation(altAnim)) {
					flipAnim(altAnim, nextAnim, !flipZ) {
						lambda()
					}
				} else {
					if (!currentAnims[0].endsWith("90"))
						Log.warn("=== ${actor.name}: no way to flip from \"${currentAnims[0]}\" to \"${nextAnim}\". Animation can look weird")
					lambda()
				}
			}
		} else {
			Log.warn("=== ${actor.name}: no way to flip from \"${currentAnims[0]}\" to \"${nextAnim}\". Animation can look weird")
			lambda()
		}
	}

	/**
	 * Picks the moving clip in priority order: the angled clip from chooseAnim when flips are
	 * possible, otherwise "$moveMode/default"; then walk_normal/walk_flip by direction; then
	 * defaultAnim; it throws when none exists. usesPlainWalk records which kind was chosen, and
	 * the move tick reads it.
	 */
	private fun updateAnim(delta: Vector2) {
		var anim = "$moveMode/default"
		if (animCanFlip) {
			val delta2 = delta.normalized()
			val flipZ = delta2.getData()[1] > -0.1f
			val nextAnim = chooseAnim(acos(abs(delta2.getData()[0])) * 57.29578f, flipZ)
			if (nextAnim != anim) anim = nextAnim
		}
		if (spine.state.hasAnimation(anim)) {
			// The warning fires only when a transition list existed but its first clip is missing,
			// and both clips belong to the current move mode.
			runTransitionAnimations(currentAnims[0], anim, true) { hasTransition ->
				if (!hasTransition && currentAnims[0].startsWith("$moveMode/") && anim.startsWith("$moveMode/")) {
					Log.warn("=== ${actor.name}: no transition from : \"${currentAnims[0]}\" to \"$anim\". Animation can look weird")
				}
			}
			updateDirection(false)
			usesPlainWalk = false
			return
		}
		// This branch leaves actor.direction unchanged; the clip chosen by direction carries the
		// facing.
		anim = if (direction == 1) "walk_normal" else "walk_flip"
		if (spine.state.hasAnimation(anim)) {
			playAnimation(0, anim)
			usesPlainWalk = true
			return
		}
		anim = defaultAnim
		if (!spine.state.hasAnimation(anim)) {
			throw IllegalStateException("${actor.name}.setState() Can't find animation for walk (moveMode=$moveMode)")
		}
		playAnimation(0, anim)
		updateDirection(false)
		usesPlainWalk = true
	}

	/** Plays the transition animations from [cur] to [next], then [next] itself. */
	private fun runTransitionAnimations(cur: String, next: String, loop: Boolean, onTransition: (Boolean) -> Unit = {}): SpineTrackEntry? {
		// Only the first transition clip is checked for existence. It replaces the current clip,
		// and the remaining clips and then next are queued after it. The return value is the entry
		// for next, or null if playAnimation could not start it.
		val transitionAnims = findTransitionAnims(cur, next)
		val entry: SpineTrackEntry?
		if (transitionAnims != null && spine.state.hasAnimation(transitionAnims[0])) {
			var queue = false
			for (anim in transitionAnims) {
				playAnimation(0, anim, false, queue)
				queue = true
			}
			entry = playAnimation(0, next, loop, queue)
			onTransition(true)
		} else {
			if (transitionAnims != null) onTransition(false)
			entry = playAnimation(0, next, loop, false)
		}
		return entry
	}

	/**
	 * Lookup table from the current clip to the clip(s) needed before next, or null when no entry
	 * applies. Branch order matters because cur is first tested against walkAnimSet. Example: cur
	 * "walk/90", next "walk/from_90" gives ["walk/90_to_0", "walk/0_to_from_90"], passing through
	 * straight walking.
	 */
	protected open fun findTransitionAnims(cur: String, next: String): Array<String>? {
		var list: Array<String>? = null
		val m = moveMode
		if(cur in walkAnimSet) {
			if(next == "$m/45")
				list = arrayOf("$m/0_to_45")
			else if(next == "$m/from_45")
				list = arrayOf("$m/0_to_from_45")
			else if(next == "$m/90")
				list = arrayOf("$m/0_to_90")
			else if(next == "$m/from_90")
				list = arrayOf("$m/0_to_from_90")
		}
		else if(cur == "$m/45") {
			if(next in walkAnimSet)
				list = arrayOf("$m/45_to_0")
			else if(next == "$m/90")
				list = arrayOf("$m/45_to_90")
			else if(next == "$m/from_45")
				list = arrayOf("$m/0_to_from_45")
			else if(next == "$m/from_90")
				list = arrayOf("$m/0_to_from_90")
		}
		else if(cur == "$m/from_45") {
			if(next in walkAnimSet)
				list = arrayOf("$m/from_45_to_0")
			else if(next == "$m/from_90")
				list = arrayOf("$m/from_45_to_from_90")
			else if(next == "$m/45")
				list = arrayOf("$m/0_to_45")
			else if(next == "$m/90")
				list = arrayOf("$m/0_to_90")
		}
		else if(cur == "$m/90") {
			if(next == "$m/from_90")
				list = arrayOf("$m/90_to_0", "$m/0_to_from_90")
			else if(next == "$m/from_45")
				list = arrayOf("$m/90_to_0", "$m/0_to_from_45")
			else if(next in walkAnimSet)
				list = arrayOf("$m/90_to_0")
			else if(next == "$m/45")
				list = arrayOf("$m/90_to_45")
		}
		else if(cur == "$m/0_to_from_90" || cur == "$m/from_90") {
			if(next in walkAnimSet)
				list = arrayOf("$m/from_90_to_0")
			else if(next == "$m/from_45")
				list = arrayOf("$m/from_90_to_from_45")
			else if(next == "$m/90")
				list = arrayOf("$m/from_90_to_0", "$m/0_to_90")
		}
		return list
	}

	/**
	 * The base version allows every pair; canFlipTo returns null for any pair this rejects.
	 */
	protected open fun canTransition(curMove: String, nextMove: String): Boolean {
		return true
	}

	/**
	 * Rotation clip used to turn around from walkAnim, or null. Straight and 45 clips need flipZ
	 * true and from_45 needs flipZ false; rotation/45 or rotation/from_45 is used when present,
	 * otherwise rotation/0. Every other clip, including the 90 variants, gives null.
	 */
	protected open fun getFlipAnim(walkAnim: String, flipZ: Boolean): String? {
		var flipAnim: String? = null
		val m = moveMode
		if(walkAnim in walkAnimSet) {
			if(flipZ) {
				flipAnim = "rotation/0"
			}
		}
		else if(walkAnim == "$m/45") {
			if(flipZ) {
				flipAnim = if(spine.state.hasAnimation("rotation/45"))
					"rotation/45" else "rotation/0"
			}
		}
		else if(walkAnim == "$m/from_45") {
			if(!flipZ) {
				flipAnim = if(spine.state.hasAnimation("rotation/from_45"))
					"rotation/from_45" else "rotation/0"
			}
		}
		return flipAnim
	}

	/**
	 * Clip list that reverses horizontal direction without a rotation clip; a null result sends
	 * tryMoveToNode to flipThen.
	 */
	protected open fun canFlipTo(cur:String, next:String):Array<String>? {
		if(!canTransition(cur, next)) return null
		val m = moveMode
		var list:Array<String>? = null
		if(cur in walkAnimSet) {
			if(next in walkAnimSet)
				list = arrayOf("$m/turn")
			else if(next == "$m/90")
				list = arrayOf("$m/0_to_90")
			else if(next == "$m/from_90")
				list = arrayOf("$m/0_to_from_90")
		}
		else if(cur == "$m/45") {
			if(next == "$m/45")
				list = arrayOf("$m/45_to_flip_45")
		}
		else if(cur == "$m/from_45") {
			if(next =="$m/from_45")
				list = arrayOf("$m/from_45_to_flip_from_45")
		}
		else if(cur == "$m/90") {
			if(next == "$m/45")
				list = arrayOf("$m/90_to_flip_45")
			else if(next == "$m/from_45")
				list = arrayOf("$m/90_to_0")
		}
		else if(cur == "$m/from_90") {
			if(next == "$m/45")
				list = arrayOf("$m/from_90_to_0")
			else if(next == "$m/from_45")
				list = arrayOf("$m/from_90_to_flip_from_45")
		}
		return list
	}

	/**
	 * Plays the rotation clip at timeScale·rotationScale. When it completes, the facing is updated
	 * and the flip clip for nextAnim is played in reverse to come out of the turn. If nextAnim has
	 * no flip clip for either flipZ, transitions run from the 90 or from_90 pose into nextAnim
	 * instead; if only the opposite flipZ has one, flipAnimName itself is replayed in reverse.
	 * onComplete runs after the last of these, or at once when a play fails.
	 */
	private fun flipAnim(flipAnimName: String, nextAnim: String, flipZ: Boolean, onComplete: () -> Unit) {
		val entry = playAnimation(0, flipAnimName, false, false)
		if(entry == null) {
			onComplete()
			return
		}
		entry.timeScale = timeScale * rotationScale
		entry.runOnComplete {
			var playAnim = getFlipAnim(nextAnim, flipZ)
			updateDirection(false)
			if (playAnim == null) {
				if (getFlipAnim(nextAnim, !flipZ) == null) {
					val from = moveMode + if (flipZ) "/90" else "/from_90"
					val entry2 = runTransitionAnimations(from, nextAnim, true)
					entry2?.runOnComplete { onComplete() }
					return@runOnComplete
				}
				playAnim = flipAnimName
			}
			val entry3 = playAnimation(0, playAnim, false, false, true)
			if(entry3 == null) {
				onComplete()
			} else {
				entry3.runOnComplete { onComplete() }
			}
		}
	}

	/**
	 * Mix duration in seconds: 0 when leaving a "_flip_" clip of the current mode or when going
	 * from one rotation clip to another, otherwise 0.25.
	 */
	protected open fun getTransitionDuration(cur: String, next: String): Float {
		if(cur.startsWith("$moveMode/") && cur.contains("_flip_"))
			return 0f
		if(cur.startsWith("rotation/") && next.startsWith("rotation/")) {
			return 0f
		}
		return 0.25f
	}

	/**
	 * Impulse x goes to velocity x and impulse y to velocity z, each divided by mass.
	 */
	protected fun applyImpulse(impulse: Vector2, mass: Float) {
		velocity.getData()[0] = velocity.getData()[0] + impulse.getData()[0] / mass
		velocity.getData()[2] = velocity.getData()[2] + impulse.getData()[1] / mass
	}

	/**
	 * walkMode 1 faces opposite to direction, 2 faces along it, and any other value always faces
	 * 2; onDirectionChanged runs only when notify is set and the facing really changed.
	 */
	protected fun updateDirection(notify: Boolean = true) {
		val prevDir = actor.direction
		when(walkMode) {
			1 -> actor.direction = Direction.flip(direction)
			2 -> actor.direction = direction
			else -> actor.direction = 2
		}
		if(notify && prevDir != actor.direction)
			onDirectionChanged()
	}

	protected open fun onDirectionChanged() {
	}

	/** Whether the actor currently faces as [walkMode] demands. */
	private fun isDirectionConsistent(): Boolean {
		return when (walkMode) {
			1 -> actor.direction == Direction.flip(direction)
			2 -> actor.direction == direction
			else -> true
		}
	}

	abstract fun initCommands()

	/**
	 * Takes (x, depth). A depth below 1e-6 is written back into the caller's vector as 1e-6 before
	 * projecting.
	 */
	fun toImageSpace(posWS: Vector2): Vector2 {
		if (posWS.getData()[1] < 1e-06f) {
			Log.warn("${actor.name}.toImageSpace() z is too small: ${posWS.getData()[1]}. worldZ=${actor.worldZ}")
			posWS.getData()[1] = 1e-06f
		}
		return landscapeView.getProjection().project(Vector3(posWS.getData()[0], 0f, posWS.getData()[1]))
	}

	/**
	 * Recovers depth from image y, then unprojects x and y at that depth; the result is (x, y, z).
	 */
	fun toWorldSpace(posIS: Vector2): Vector3 {
		val z = landscapeView.getProjection().depthAt(posIS.getData()[1])
		return Vector3(landscapeView.getProjection().unprojectX(posIS.getData()[0], z), landscapeView.getProjection().unprojectY(posIS.getData()[1], z), z)
	}

	/**
	 * True only when nothing is queued and the actor is in THINKING.
	 */
	fun isIdle(): Boolean {
		return commands.isEmpty() && state == 3
	}

	/** Applies a force in the x/z plane. */
	protected fun applyForce(force: Vector2, damping: Float, delta: Float) {
		integrateForce(Vector3(force.getData()[0], 0f, force.getData()[1]), damping, delta)
	}

	/**
	 * Integrates forces into actor velocity and moves the actor in world space.
	 * Handles gravity, damping, the speed limit and clamping to the ground.
	 *
	 * @param force Applied force vector
	 * @param damping Velocity damping factor
	 * @param delta Frame delta time in seconds
	 */
	protected fun integrateForce(force: Vector3, damping: Float, delta: Float) {
		// dt is capped at 0.1 s, so a 0.25 s frame integrates as 0.1. The net force is force + (0,
		// 200 + yForceAdd, 0) − 0.9·damping·v, and v += net·dt. Example with gravity off and no
		// force: v.x=10, damping 2 gives a damping force of 18, so v.x becomes 10 − 1.8 = 8.2.
		check(!delta.isInfinite() && !delta.isNaN())
		val dt = min(delta, 0.1f)
		val pos = Vector2(actor.worldX, actor.worldZ).minus(origin)
		val gravityForce = Vector3(0f, if (gravityEnabled) yForceAdd + 200f else 0f, 0f)
		yForceAdd = 0f
		check(force.isValid())
		// Keeps the old instance; because velocity is reassigned below rather than mutated, p
		// still holds the pre-step values when they are averaged.
		val prevVelocity = velocity
		val f = force.getData()
		val g = gravityForce.getData()
		val totalForce = Vector3(f[0] + g[0], f[1] + g[1], f[2] + g[2])
		val v = velocity.getData()
		val scaledVelocity = Vector3(v[0] * damping, v[1] * damping, v[2] * damping)
		val s = scaledVelocity.getData()
		val dampingForce = Vector3(s[0] * 0.9f, s[1] * 0.9f, s[2] * 0.9f)
		val total = totalForce.getData()
		val df = dampingForce.getData()
		val netForce = Vector3(total[0] - df[0], total[1] - df[1], total[2] - df[2])
		check(netForce.isValid())
		val n = netForce.getData()
		val step = Vector3(n[0] * dt, n[1] * dt, n[2] * dt)
		val p = prevVelocity.getData()
		val st = step.getData()
		velocity = Vector3(p[0] + st[0], p[1] + st[1], p[2] + st[2])
		check(velocity.isValid())
		// A limit at or below about 1 disables the clamp. clampLength works on a new Vector2 built
		// from the x and z components, which are then written back.
		if (speedLimit > 1.0001f) {
			val lv = velocity.getData()
			val clamped = Vector2(lv[0], lv[2]).clampLength(speedLimit).getData()
			lv[0] = clamped[0]
			lv[2] = clamped[1]
			check(velocity.isValid())
		}
		val nv = velocity.getData()
		// Position uses the average of the old and new velocity; in the example above that is (10
		// + 8.2)/2 = 9.1.
		val sum = Vector3(p[0] + nv[0], p[1] + nv[1], p[2] + nv[2])
		val sm = sum.getData()
		val avgVelocity = Vector3(sm[0] * 0.5f, sm[1] * 0.5f, sm[2] * 0.5f)
		val a = avgVelocity.getData()
		// Positive y moves toward the ground. The ground level is the negated bump height, so a
		// bump lowers the limit; on contact y is snapped and the vertical velocity is zeroed.
		if (gravityEnabled) {
			val groundHeight = -computeEdgeForce(getImagePosition())
			actor.worldY = actor.worldY + a[1] * dt
			if (actor.worldY >= groundHeight) {
				actor.worldY = groundHeight
				velocity.getData()[1] = 0f
				a[1] = 0f
			}
			val y0 = actor.worldY
			check(!y0.isInfinite() && !y0.isNaN())
		}
		// Skips horizontal motion when the x offset from origin is beyond 10000.
		if (pos.getData()[0] > 10000f) return
		val diffVec = Vector2(a[0], a[2]).getData()
		if (diffVec[0] * diffVec[0] + diffVec[1] * diffVec[1] <= 1e-06f) return
		val pos2 = pos.plus(Vector2(a[0], a[2]).times(dt))
		// The world step only gives a direction in image space; the distance is recomputed there.
		// acos(|dx|)·2/π maps 0° to 0 and 90° to 1, and the smoothstep blend over 0–0.5 weights
		// depthSpeedFactor against horizontalSpeedFactor. The result is scaled by the projection
		// scale at the current depth, the length of the averaged x/z velocity, and timeScale.
		val eq = toImageSpace(pos)
		val diff2 = toImageSpace(pos2).minus(eq)
		val d2 = diff2.getData()
		if (d2[0] * d2[0] + d2[1] * d2[1] <= 1e-06f) return
		diff2.normalize()
		check(eq.isValid())
		check(diff2.isValid())
		val angle = acos(abs(diff2.getData()[0])) * 2f / PI.toFloat()
		val blend = MathUtil.smoothstep(angle, 0f, 0.5f)
		val maxSpeed = (horizontalSpeedFactor + (depthSpeedFactor - horizontalSpeedFactor) * blend) * landscapeView.getProjection().scaleAt(pos.getData()[1])
		val hv = Vector2(a[0], a[2]).getData()
		val speed = maxSpeed * sqrt(hv[0] * hv[0] + hv[1] * hv[1]) * timeScale
		check(!speed.isInfinite() && !speed.isNaN())
		// Only the x and z of the unprojected point are used; the height comes from the gravity
		// step.
		val actualPos = toWorldSpace(eq.plus(diff2.times(dt).times(speed)))
		val w = actualPos.getData()
		val dest = Vector2(w[0], w[2]).plus(origin)
		actor.worldX = dest.getData()[0]
		actor.worldZ = dest.getData()[1]
		val worldX = actor.worldX
		check(!worldX.isInfinite() && !worldX.isNaN())
		val worldZ = actor.worldZ
		check(!worldZ.isInfinite() && !worldZ.isNaN())
	}

	/**
	 * Listed turning walk clips run at speedMul·turnSpeedMul, other walk clips on track 0 at
	 * speedMul, rotation clips at rotationScale, and everything else at 1; playAnimation
	 * multiplies the result by timeScale.
	 */
	protected open fun getCurrentTimeScale(track: Int, name: String): Float {
		return if (listOf("walk/0_to_45", "walk/45_to_0", "walk/45_to_90", "walk/90_to_45", "walk/0_to_from_45", "walk/from_45_to_0", "walk/from_45_to_from_90", "walk/from_90_to_from_45").contains(name)) speedMul * turnSpeedMul
		else if (name.startsWith("walk/") && track == 0) speedMul
		else if (name.startsWith("rotation/")) rotationScale
		else 1f
	}

	protected fun playSoundDelayed(delay: Long, sound: Sound, loop: Boolean = false) {
		// Throws when the platform has no thread controller.
		val thread = checkNotNull(Platform.getThreadController())
		thread.schedule({
			playSound(sound, loop)
		}, delay)
	}

	protected fun playSoundDelayed(delay: Long, name: String, loop: Boolean = false) {
		val thread = checkNotNull(Platform.getThreadController())
		thread.schedule({
			playSound(name, loop)
		}, delay)
	}

	protected fun playSound(name: String, loop: Boolean = false): Sound {
		// The name is looked up under the "village/" prefix.
		val sound = getGameCtx().getSoundManager().createSound("village/$name")
		playSound(sound, loop)
		return sound
	}

	/**
	 * Pan and volume are set before playback; a loop count of -1 loops and 0 plays once.
	 */
	protected fun playSound(sound: Sound, loop: Boolean = false) {
		panSound(sound)
		sound.setLoopCount(if (loop) -1 else 0)
		sound.play()
	}

	/** Height of the ground bump at the given image position. */
	private fun computeEdgeForce(pos: Vector2): Float {
		val x1 = (pos.getData()[0] + 1000f) / 530f
		val z1 = (pos.getData()[1] - 650f) / 325f
		val v2 = max(1f - x1 * x1 - z1 * z1, 0f)
		return v2 * v2 * (3f - v2 * 2f) * 25f
	}

	/**
	 * Resolves each watched actor by name on first use (recursive search) and caches it, skipping
	 * any that are missing or not loaded. onApproach fires once when the other actor's world x/z
	 * comes within dist of this actor's image position; leaving the radius re-arms the trigger.
	 * approachCount is incremented after the callback returns.
	 */
	private fun updateApproachers() {
		for (trigger in approachers) {
			if (trigger.cachedActor == null) {
				val child = sceneContainer.getChildByNameOrNull(trigger.actorName, true)
				trigger.cachedActor = child as? SkeletonActor
			}
			val sa = trigger.cachedActor
			if (sa == null || !sa.getSpineObject().isLoaded) continue
			val image = Vector2(sa.worldX, sa.worldZ).minus(getImagePosition())
			val dist2 = image.getData()[0] * image.getData()[0] + image.getData()[1] * image.getData()[1]
			if (dist2 <= trigger.dist * trigger.dist) {
				if (!trigger.isInside) {
					trigger.isInside = true
					onApproach(trigger)
					trigger.approachCount = trigger.approachCount + 1
				}
				continue
			}
			trigger.isInside = false
		}
	}

	/** Called when the tracked actor comes within the trigger distance. */
	protected open fun onApproach(trigger: ApproachData) {
	}

	protected fun addApproachData(data: ApproachData) {
		approachers.add(data)
	}

	/**
	 * The default filter removes nothing; returns whether anything was removed.
	 */
	fun removeCmd(filter: (Pair<Int, Int>) -> Boolean = { false }): Boolean {
		return commands.removeAll(filter)
	}

	fun addCmd(cmd: Int, param: Int = 0): Boolean {
		return commands.add(Pair(cmd, param))
	}

	fun isRunning(): Boolean {
		return isMovingState(state) && moveMode == "run"
	}

	open fun onInit() {}

	/**
	 * "disappear" is posted before super.doFinish, and the actor is hidden, its triggers cleared
	 * and the trace disposed afterwards.
	 */
	override fun doFinish() {
		if (BuildFlags.debug || BuildFlags.logScripts) Log.info("finish script: $id")
		getScriptEvents().post(Events.Event("disappear", this))
		super.doFinish()
		actor.setVisible(false)
		approachers.clear()
		pathTrace?.dispose()
	}

	protected fun startWalking() {
		moveMode = "walk"
		moveSpeed = walkSpeed
	}

	protected fun startRunning() {
		moveMode = "run"
		moveSpeed = runSpeed
	}

	/**
	 * Speed from the clip on track 0. Turn clips, stop/end/finish clips, rotation/0 and an empty
	 * track give 0. Other clips not starting with "walk" (except defaultAnim) give runSpeed for
	 * "run…", |progress−0.5|·2 for rotation/45 and rotation/from_45 (0.5 at a quarter of the way,
	 * 0 at the middle), and 0 otherwise. Remaining walk clips and defaultAnim give
	 * walkSpeed·speedMul.
	 */
	protected open fun getCurrentSpeed(): Float {
		val playerTr = spine.state.getCurrent(0)
		if (playerTr != null) {
			val anim = playerTr.animationName
			if (anim != null && !anim.contains("/turn")) {
				if (listOf("$moveMode/end", "$moveMode/finish", "$moveMode/stop", "rotation/0").contains(anim))
					return 0f
				if (!anim.startsWith("walk") && anim != defaultAnim) {
					if (anim.startsWith("run")) return runSpeed
					val progress = playerTr.trackTime / playerTr.trackDuration
					if (!listOf("rotation/45", "rotation/from_45").contains(anim)) return 0f
					return abs(progress - 0.5f) * 2f
				}
				return walkSpeed * speedMul
			}
		}
		return 0f
	}

	/** Speed of the sideways drift while moving. */
	protected open fun getSideSpeed(): Float {
		return 0f
	}

	/**
	 * Stores the new state, then runs its entry action. Many states finish at once and call
	 * setState(3), which pulls the next command, so consecutive mode and offset commands are all
	 * consumed within one call.
	 */
	protected open fun setState(state: Int, param: Int = 0) {
		val prevState = this.state
		this.state = state
		this.subState = param
		timeSyncCallbacks.clear()
		when (this.state) {
			1 -> { // MOVE
				turnsDisabled = false
				moveOffset = Vector2(0f)
				// A refused move falls straight through to the next command.
				if (!tryMoveToNode(param)) setState(3)
			}
			2 -> { // IDLE
				spine.alpha = 1f
				timerValue = param.toLong()
				// Tried in this order; if none exists the state stays IDLE and only the timer ends
				// it.
				for (name in listOf("$moveMode/idle", "idle/default", "idle")) {
					if (spine.state.hasAnimation(name)) {
						runTransitionAnimations(currentAnims[0], name, true)
						return
					}
				}
				Log.warn("${actor.name}.setState() Can't find animation for idle")
			}
			3 -> { // THINKING
				// If the queue is still empty after initCommands, the state stays 3; doTick has no
				// case for it, so nothing happens until setState is called again.
				startNextCmd(prevState)
			}
			4 -> { // DELAY
				timerValue = param.toLong()
			}
			5 -> { // END
				spine.alpha = 0f
				finish()
			}
			6 -> { // START_WALK
				// doTick waits for track 0 to finish, then returns to THINKING.
				playAnimation(0, "$moveMode/start", false)
			}
			7 -> { // STOP_WALK
				for (name in listOf("$moveMode/stop", "$moveMode/${moveMode}_stop", "$moveMode/end", "$moveMode/${moveMode}_finish")) {
					if (spine.state.hasAnimation(name)) {
						runTransitionAnimations(currentAnims[0], name, false)
						return
					}
				}
				Log.warn("${actor.name}.setState() Can't find animation to stop walking")
			}
			8 -> { // SET_MODE_WALK
				spine.alpha = 1f
				startWalking()
				setState(3)
			}
			9 -> { // SET_MODE_RUN
				spine.alpha = 1f
				startRunning()
				setState(3)
			}
			10 -> { // MOVE_RANDOM_OFFSET
				turnsDisabled = false
				moveOffset = Vector2.random(randomOffsetRadius)
				if (!tryMoveToNode(param)) setState(3)
			}
			11 -> { // MOVE_OFFSET
				// Keeps whatever moveOffset earlier SET_X_OFFSET / SET_Z_OFFSET commands left.
				if (!tryMoveToNode(param)) setState(3)
			}
			12 -> { // SET_X_OFFSET
				moveOffset.getData()[0] = param.toFloat()
				setState(3)
			}
			13 -> { // SET_Z_OFFSET
				moveOffset.getData()[1] = param.toFloat()
				setState(3)
			}
			14 -> { // ROUTE_TO_NODE
				// The route goes to the front of the queue, so it runs before anything already
				// queued.
				addRouteToNode(param, 1, 1, true)
				setState(3)
			}
			15 -> { // ROUTE_TO_NODE_OFFSET_LAST
				addRouteToNode(param, 1, 11, true)
				setState(3)
			}
			16 -> { // ROUTE_TO_NODE_OFFSET_ALL
				addRouteToNode(param, 11, 11, true)
				setState(3)
			}
			17 -> { // SET_DISABLE_TURNS
				turnsDisabled = param != 0
				setState(3)
			}
			19 -> { // STAY
				spine.alpha = 1f
				playAnimation(0, if (spine.state.hasAnimation("stand")) "stand" else "walk/stay", true)
				// A parameter of 0 moves on at once; any other value leaves the state at 19, which
				// doTick does not handle.
				if (param == 0) {
					setState(3)
				}
			}
		}
	}

	/**
	 * Fraction of the track-0 entry played; with Spine's growing trackTime it can exceed 1 on
	 * looping entries.
	 */
	fun getCurrentProgress(): Float {
		val current = spine.state.getCurrent(0) ?: return 0f
		return current.trackTime / current.trackDuration
	}

	/** Queues move commands along the graph path between two nodes. */
	protected fun addRoute(fromNode: Int, toNode: Int): Int {
		val path = routeGraph.findPath(fromNode, toNode)
		for (i in 1 until path.size) {
			addCmd(1, path[i])
		}
		if (BuildFlags.debug && debugMode) {
			Log.info("===${actor.name}.addRouteToNode($fromNode,$toNode) size:${path.size}")
			for (i in 1 until path.size) Log.info("===    $i) ${path[i]}")
		}
		return path.size
	}

	/**
	 * Picks the start node on the closest edge: an endpoint within 10 units (squared distance ≤
	 * 100); else, when the endpoints lie on opposite sides of the actor along the actor–target
	 * line, the one on the target's side (positive dot product); else the endpoint nearer the
	 * target. Example: actor (0,0), A (-20,0), B (20,0), target (100,0) gives dotA −2000 and dotB
	 * 2000, so B is chosen.
	 */
	protected fun addRouteToNode(nodeIndex: Int, offsetCmd: Int = 1, lastCmd: Int = 1, addToStart: Boolean = false): Int {
		var offset = Vector2(0f)
		if (lastCmd == 11 || offsetCmd == 11) {
			offset = moveOffset
		}
		val info = routeGraph.findClosestEdge(getImagePosition()) ?: return 0
		val target = routeGraph.getNode(nodeIndex).getPosition().plus(offset)
		val toTarget = getImagePosition().minus(target)
		val fromA = getImagePosition().minus(routeGraph.getNode(info.getStart()).getPosition())
		val dotA = fromA.getData()[0] * toTarget.getData()[0] + fromA.getData()[1] * toTarget.getData()[1]
		val fromB = getImagePosition().minus(routeGraph.getNode(info.getEnd()).getPosition())
		val dotB = fromB.getData()[0] * toTarget.getData()[0] + fromB.getData()[1] * toTarget.getData()[1]
		val distA = getImagePosition().minus(routeGraph.getNode(info.getStart()).getPosition())
		val distA2 = distA.getData()[0] * distA.getData()[0] + distA.getData()[1] * distA.getData()[1]
		val distB = getImagePosition().minus(routeGraph.getNode(info.getEnd()).getPosition())
		val distB2 = distB.getData()[0] * distB.getData()[0] + distB.getData()[1] * distB.getData()[1]
		val currentNode = when {
			distA2 <= 100f -> info.getStart()
			distB2 <= 100f -> info.getEnd()
			sign(dotA) != sign(dotB) -> {
				if (sign(dotA) > 0f) info.getStart() else info.getEnd()
			}
			else -> {
				val targetA = target.minus(routeGraph.getNode(info.getStart()).getPosition())
				val dist1 = targetA.getData()[0] * targetA.getData()[0] + targetA.getData()[1] * targetA.getData()[1]
				val targetB = target.minus(routeGraph.getNode(info.getEnd()).getPosition())
				if (dist1 < targetB.getData()[0] * targetB.getData()[0] + targetB.getData()[1] * targetB.getData()[1]) info.getStart() else info.getEnd()
			}
		}
		val path = routeGraph.findPath(currentNode, nodeIndex)
		val newQueue = ArrayList<Pair<Int, Int>>()
		if (path.isNotEmpty()) {
			val imageOffset = getImagePosition().minus(routeGraph.getNode(path[0]).getPosition())
			// path[0] is skipped when the actor is already within 10 units of it.
			val startIndex = if (sqrt(imageOffset.getData()[0] * imageOffset.getData()[0] + imageOffset.getData()[1] * imageOffset.getData()[1]) > 10f) 0 else 1
			// Intermediate nodes use offsetCmd and the last node uses lastCmd. Each 11 is preceded
			// by SET_X_OFFSET/SET_Z_OFFSET with the offset truncated to Int, because a MOVE (1)
			// zeroes moveOffset. Example: offset (12.6,-3), path [4,7,9], lastCmd 11 queues (1,7),
			// (12,12), (13,-3), (11,9).
			for (i in startIndex until path.size - 1) {
				if (offsetCmd == 11) {
					newQueue.add(Pair(12, offset.getData()[0].toInt()))
					newQueue.add(Pair(13, offset.getData()[1].toInt()))
				}
				newQueue.add(Pair(offsetCmd, path[i]))
			}
			if (lastCmd == 11) {
				newQueue.add(Pair(12, offset.getData()[0].toInt()))
				newQueue.add(Pair(13, offset.getData()[1].toInt()))
			}
			newQueue.add(Pair(lastCmd, path.last()))
			if (BuildFlags.debug && debugMode) {
				Log.info("===${actor.name}.addRouteToNode($currentNode->$nodeIndex) size:${path.size}")
				for (i in startIndex until path.size) Log.info("===    $i) ${path[i]}")
			}
		} else if (sqrt(toTarget.getData()[0] * toTarget.getData()[0] + toTarget.getData()[1] * toTarget.getData()[1]) > 10f) {
			if (lastCmd == 11) {
				newQueue.add(Pair(12, offset.getData()[0].toInt()))
				newQueue.add(Pair(13, offset.getData()[1].toInt()))
			}
			newQueue.add(Pair(lastCmd, nodeIndex))
			if (BuildFlags.debug && debugMode) {
				Log.info("===${actor.name}.addRouteToNode($nodeIndex) size:${path.size}")
				Log.info("===    0) $nodeIndex")
			}
		}
		// Inserting at index 0 keeps the route in its own order ahead of the existing commands.
		if (addToStart) {
			commands.addAll(0, newQueue)
		}
		else {
			commands.addAll(newQueue)
		}
		return path.size
	}

	/**
	 * Under 20° stays straight, 20–60° uses the 45 clip and 60° or more the 90 clip; flipZ chooses
	 * between the plain and "from_" variants. A missing angled clip falls back through the
	 * straight clip names, ending at "walk/0" whatever the move mode.
	 */
	protected open fun chooseAnim(angle: Float, flipZ: Boolean): String {
		var nextAnim = if(flipZ) {
			if(angle < 20f)
				null
			else if(angle < 60f)
				"${moveMode}/45"
			else
				"${moveMode}/90"
		} else {
			if(angle < 20f)
				null
			else if(angle < 60f)
				"${moveMode}/from_45"
			else
				"${moveMode}/from_90"
		}
		if(nextAnim == null || !spine.state.hasAnimation(nextAnim))
			nextAnim =
				if(spine.state.hasAnimation("${moveMode}/0")) "${moveMode}/0"
				else if(spine.state.hasAnimation("${moveMode}/${moveMode}")) "${moveMode}/${moveMode}"
				else if(spine.state.hasAnimation("${moveMode}/default")) "${moveMode}/default"
				else "walk/0"
		if(!spine.state.hasAnimation(nextAnim))
			Log.warn("=== ${actor.name}: can't find \"${nextAnim}\". Animation can look weird")
		return nextAnim
	}

	/** Angle of a walk animation by its name: 45, 90, -45 (from_45), -90 (from_90) or 0. */
	protected fun getAnimAngle(anim: String): Int {
		if (!anim.endsWith("/45") && !anim.endsWith("_to_45")) {
			if (!anim.endsWith("/90") && !anim.endsWith("_to_90")) {
				if (!anim.endsWith("/from_45") && !anim.endsWith("_to_from_45")) {
					if (!anim.endsWith("/from_90") && !anim.endsWith("_to_from_90")) {
						return 0
					}
					return -90
				}
				return -45
			}
			return 90
		}
		return 45
	}

	protected fun isTransitionAnim(name: String): Boolean {
		return name.startsWith("$moveMode/") && name.contains("_to_")
	}

	/**
	 * Records the attachment with no object yet; applyAttachments, called here and on every tick,
	 * attaches it once the named actor exists and has a texture.
	 */
	fun registerAttachment(
		slot: String,
		bone: String,
		mass: Float,
		scale: Float,
		angBias: Float,
		sx: Float,
		sy: Float,
		x: Float,
		y: Float,
		mixDuration: Float,
		discardSlot: Boolean,
		actorName: String
	) {
		attachments[actorName] = Attachment(slot, bone, mass, scale, angBias, sx, sy, x, y, mixDuration, discardSlot, null)
		applyAttachments()
	}

	/**
	 * Attaches at once; throws when actor is not a SkeletonActor. The actor parameter shadows the
	 * script's own actor.
	 */
	fun attachActor(
		slot: String,
		bone: String,
		mass: Float,
		scale: Float,
		angBias: Float,
		sx: Float,
		sy: Float,
		x: Float,
		y: Float,
		mixDuration: Float,
		discardSlot: Boolean,
		actor: Actor
	) {
		val actorName = actor.name as String
		val sk = checkNotNull(actor as? SkeletonActor)
		val spineObject = sk.getSpineObject()
		spine.attachSkeletonToSlot(slot, bone, mass, scale, angBias, sx, sy, x, y, mixDuration, discardSlot, spineObject)
		attachments[actorName] = Attachment(slot, bone, mass, scale, angBias, sx, sy, x, y, mixDuration, discardSlot, spineObject)
	}

	/**
	 * Missing actors are skipped until a later tick. check fails for a child that is not a
	 * SkeletonActor, or one with a texture that is not loaded. Setting obj prevents attaching
	 * twice.
	 */
	private fun applyAttachments() {
		for((actorName, v) in attachments) {
			if(v.obj == null) {
				val child = sceneContainer.getChildByNameOrNull(actorName) ?: continue
				check(child is SkeletonActor)
				val obj = child.getSpineObject()
				if(obj.texture != null) {
					check(obj.isLoaded)
					spine.attachSkeletonToSlot(v.slot, v.bone, v.mass, v.scale, v.angBias, v.sx, v.sy, v.x, v.y, v.mixDuration, v.discardSlot, obj)
					v.obj = obj
				}
			}
		}
	}

	/**
	 * Removes whatever is in slot, whichever actor actorName names.
	 */
	fun detachActor(actorName: String, slot:String) {
		spine.removeSkeletonFromSlot(slot)
		attachments.remove(actorName)
	}

	protected open fun onCommandDone(cmd: Int) {
	}

	private fun startNextCmd(prevState: Int){
		if(commands.isEmpty()) {
			initCommands()
			if(commands.isEmpty()) {
				return
			}
		}
		this.currentCmd = commands[0]
		commands.removeAt(0)
		applyCmd(currentCmd, prevState)
	}

	/**
	 * Restoring prevState first makes setState record the state that preceded THINKING as its
	 * previous state.
	 */
	private fun applyCmd(cmd: Pair<Int, Int>, prevState: Int) {
		this.state = prevState
		setState(cmd.first, cmd.second)
	}

	fun getVillageLandscape(): VillageLandscape {
		return landscapeView.getLandscape() as VillageLandscape
	}

	fun getGameCtx(): VillageContext {
		return getVillageLandscape().getContext()
	}

	fun getScriptEvents(): ScriptEvents {
		return getGameCtx().getScriptEvents()
	}

	/**
	 * The actor is returned at once, hidden and not yet loaded; onLoaded runs before it is added
	 * to the container, and neither happens if the context was disposed meanwhile.
	 */
	protected fun loadSkeleton(skeletonName: String, defAnimation: String, scale: Float, onLoaded: (SkeletonActor) -> Unit = {}): SkeletonActor {
		val skeletonActor = SkeletonActor(landscapeView)
		skeletonActor.setVisible(false)
		skeletonActor.name = skeletonName
		skeletonActor.setOwnerName(checkNotNull(actor.name))
		skeletonActor.setFolderName(checkNotNull(actor.name))
		skeletonActor.setSkeletonFiles(arrayOf("$skeletonName.skel"))
		skeletonActor.setDefaultAnimation(defAnimation)
		skeletonActor.setScale(scale)
		skeletonActor.load {
			if (!getGameCtx().isDisposed) {
				onLoaded(skeletonActor)
				getGameCtx().getContainer().addChild(skeletonActor)
			}
		}
		return skeletonActor
	}

	/** Keeps the actor still until [predicate] returns true, then switches to THINKING. */
	protected fun waitUntil(delta: Float, predicate: () -> Boolean) {
		val sign = Direction.sign(direction)
		val speed = getCurrentSpeed()
		val damping = if (speed > 1e-08f) forceValue else 6f
		applyForce(Vector2(speed * sign, 0f), damping, delta)
		if (predicate()) {
			setState(3)
		}
	}

	/**
	 * Done when track is empty, complete or unnamed; onFinish runs just before THINKING.
	 */
	protected fun simpleStateUpdateWaitTrack(track: Int, delta: Float, onFinish: () -> Unit = {}) {
		waitUntil(delta) {
			val trackEntry = trackEntries[track]
			if (trackEntry != null && !trackEntry.isComplete && trackEntry.animationName != null) {
				false
			} else {
				onFinish()
				true
			}
		}
	}

	/**
	 * Does nothing on a track that is already empty.
	 */
	protected fun stopAnimation(track: Int, mix: Float = 0f) {
		if (currentAnims[track] == "") return
		spine.state.setEmptyAnimation(track, mix)
		if (BuildFlags.debug && debugMode) {
			Log.info("===  ${actor.name}: tr$track: \"${currentAnims[track]}\" > \"\" mix=$mix")
		}
		currentAnims[track] = ""
	}

	/**
	 * The bone offset is scaled, mirrored in x by the facing sign, then moved to the actor's world
	 * position.
	 */
	protected fun getBoneWorldPosition(name: String): Vector2 {
		val pos = spine.getBonePosition(name).times(actor.scale)
		pos.getData()[0] = pos.getData()[0] * Direction.sign(actor.direction)
		return pos.plus(actor.worldPositionXY)
	}

	/**
	 * Only "walk/" clips are checked, whatever moveMode is.
	 */
	protected fun updateAnimCapabilities() {
		animCanTurnIn90 = spine.state.hasAnimation("walk/turn") || spine.state.hasAnimation("walk/0_to_45")
		animCanFlip = spine.state.hasAnimation("walk/45") || spine.state.hasAnimation("walk/from_45")
	}

	protected open fun resolveAnimName(name: String): String {
		return name
	}

	/**
	 * Asking for the current clip again without queue returns the existing entry when it is
	 * unfinished or loop is set, so looping clips are not restarted. An empty track above 0 first
	 * gets an empty animation so the new clip mixes in from nothing. A failed lookup clears the
	 * track's records and returns null. currentAnims stores the unresolved name, and the mix uses
	 * the unresolved names.
	 */
	protected open fun playAnimation(track: Int, name: String, loop: Boolean = true, queue: Boolean = false, reverse: Boolean = false, delay: Float = 0f): SpineTrackEntry? {
		val resolved = resolveAnimName(name)
		val current = resolveAnimName(currentAnims[track])
		if (resolved == current && !queue) {
			val prevEntry = trackEntries[track]
			if ((prevEntry != null && !prevEntry.isComplete) || loop) {
				return trackEntries[track]
			}
		}
		val entry: SpineTrackEntry
		if (track > 0 && currentAnims[track] == "") {
			spine.state.setEmptyAnimation(track, 0f)
			entry = spine.state.addAnimation(track, resolved, loop, delay)
		} else if (queue) {
			entry = spine.state.addAnimation(track, resolved, loop, delay)
		} else {
			entry = spine.state.setAnimation(track, resolved, loop)
		}
		if (entry.isNull) {
			currentAnims[track] = ""
			trackEntries[track] = null
			val message = "===${actor.name}: No such animation \"$resolved\" track:$track"
			Log.warn(if (spine.state.isNull) "$message (state.isNull=true)" else message)
			return null
		}
		val mix = getTransitionDuration(currentAnims[track], name)
		val speed = timeScale * getCurrentTimeScale(track, name)
		entry.mixDuration = mix
		entry.timeScale = speed
		if (reverse) {
			entry.reverse = true
			spine.update(0f)
		}
		spine.update(0f)
		if (BuildFlags.debug && debugMode) {
			val trackDuration = entry.trackDuration
			var message = "===  ${actor.name}: tr$track: \"$current\" > \"$resolved\" mix=$mix loop=$loop dur=$trackDuration"
			if (speed != 1f) {
				message = "$message speed=$speed"
			}
			if (queue) {
				message = "$message queue"
			}
			if (reverse) {
				message = "$message reverse"
			}
			Log.info(if (queue && delay > 1e-06f) "$message delay=$delay" else message)
			if (name == currentAnims[track]) {
				val prevEntry = trackEntries[track]
				Log.info("===  ${actor.name}: condition to reuse: ${!queue} && (${prevEntry != null && !prevEntry.isComplete} || $loop)")
			}
		}
		currentAnims[track] = name
		trackEntries[track] = entry
		return entry
	}

	/**
	 * Resets tracks, pose and colour, facing and clip capabilities before the first setState(3)
	 * pulls a command; "appear" is posted last.
	 */
	override fun doStart() {
		if (BuildFlags.debug || BuildFlags.logScripts) Log.info("run script: $id")
		super.doStart()
		onInit()
		spine.isPlaying = true
		spine.useCulling = true
		spine.state.clearTracks()
		spine.state.setEmptyAnimations(0f)
		spine.skeleton.setToSetupPose()
		val colorTransform = spine.requestColorTransform()
		landscapeView.getContext().updateColorTransform(colorTransform, actor.distanceMeters, "ground")
		spine.applyColorTransform()
		actor.vx = 0f
		actor.setVisible(true)
		actor.setZOrderUpdateEnabled(true)
		updateDirection(false)
		updateAnimCapabilities()
		setState(3)
		getScriptEvents().post(Events.Event("appear", this))
	}

	/**
	 * Per-frame update: runs the current state, moves the actor, updates the path trace,
	 * syncs track times and checks approach triggers.
	 *
	 * @param deltaMs Time in milliseconds since last frame
	 */
	override fun doTick(deltaMs: Long) {
		// Called every tick so pending registrations attach as soon as their targets load.
		applyAttachments()
		val delta = deltaMs / 1000f
		elapsedTime += delta

		when (state) {
			2 -> {
				integrateForce(Vector3(0f), forceValue, delta)
				// At most 50 ms is taken per tick, so a 300 ms hitch reduces a 1000 ms timer only
				// to 950.
				timerValue -= min(50L, deltaMs)
				if (timerValue <= 0L) {
					setState(3)
				}
			}
			4 -> {
				timerValue -= min(50L, deltaMs)
				if (timerValue <= 0L) {
					setState(3)
				}
			}
			// WAIT_DOOR has no entry action in setState; it only waits here for the door to open.
			18 -> {
				if (getGameCtx().getDoor().isOpen()) {
					setState(3)
				}
			}
			6, 7 -> {
				simpleStateUpdateWaitTrack(0, delta)
			}
			// Progress is the image-space displacement since lastPos projected onto the segment,
			// divided by length minus arrivalOffset; the offset counts only while more move
			// commands are queued. Example: length 100, offset 20, 80 travelled gives 80/80 = 1,
			// so the next command starts early; without queued moves it would need 100. A
			// zero-length segment counts as reached.
			1, 10, 11 -> {
				check(spine.state.getCurrent(0) != null)
				val currentPos = getImagePosition()
				val to = routeGraph.getNode(currentCmd.second).getPosition().plus(moveOffset)
				val movementDir = toImageSpace(to).minus(toImageSpace(lastPos))
				val posDiff = toImageSpace(currentPos).minus(toImageSpace(lastPos))
				val length = sqrt(movementDir.getData()[0] * movementDir.getData()[0] + movementDir.getData()[1] * movementDir.getData()[1])
				val dir = movementDir.div(length)
				val offset = if (!hasCmdOfType(1) && !hasCmdOfType(10) && !hasCmdOfType(11)) 0f else arrivalOffset
				val progress = (dir.getData()[0] * posDiff.getData()[0] + dir.getData()[1] * posDiff.getData()[1]) / max(length - offset, 1e-06f)
				if (!(progress >= 1f) && !(length < 1e-06f)) {
					val force = to.minus(currentPos).normalized()
					// Perpendicular drift scaled by getSideSpeed and the facing sign.
					val side = Vector2(-force.getData()[1], force.getData()[0]).times(getSideSpeed() * Direction.sign(direction))
					val accel = force.times(getCurrentSpeed()).plus(side)
					// While an angled clip is still turning the actor to face the travel
					// direction, horizontal acceleration is dropped.
					if (!isDirectionConsistent() && !usesPlainWalk && actor.direction != Direction.fromSign(force.getData()[0])) {
						accel.getData()[0] = 0f
					}
					applyForce(accel, forceValue, delta)
				} else {
					onCommandDone(currentCmd.second)
					setState(3)
				}
				// Inside the x window between nodes 9 and 3, below the z midpoint of nodes 15 and
				// 9, z is eased back to the boundary: z velocity is zeroed and the overshoot
				// shrinks by exp(−10·dt), to about 0.37 after 0.1 s.
				if (routeGraph.hasNodes(listOf(9, 3, 15))) {
					val node9 = routeGraph.getNode(9).getPosition()
					val node3 = routeGraph.getNode(3).getPosition()
					val node15 = routeGraph.getNode(15).getPosition()
					if (actor.worldX > node9.getData()[0] + 5f && actor.worldX < node3.getData()[0] - 25f
						&& actor.worldZ < (node15.getData()[1] + node9.getData()[1]) / 2f) {
						val boundary = boundaryGraph.closestPoint(getImagePosition())
						if (actor.worldZ > boundary.getData()[1]) {
							velocity.getData()[2] = 0f
							val worldZ = actor.worldZ
							val boundaryZ = boundary.getData()[1]
							actor.worldZ = boundaryZ + (worldZ - boundaryZ) * exp(-delta * 10f)
						}
					}
				}
			}
		}

		// Samples every 200 ms and keeps 30 points, about six seconds. Alpha sqrt(i/n) fades older
		// points: with 30 points the oldest is 0 and the newest about 0.98.
		trackTimeSyncTimer += deltaMs
		val trace = pathTrace
		if (trace != null && trackTimeSyncTimer >= 200L) {
			paths.add(getImagePosition())
			if (paths.size > 30) {
				paths.removeAt(0)
			}
			trackTimeSyncTimer = 0L
			trace.setPoints(Array(paths.size) { i ->
				val position = paths[i]
				val projector = getVillageLandscape().getProjector()
				Vector2(projector.projectX(position.getData()[0], position.getData()[1]), projector.projectY(0f, position.getData()[1]))
			})
			trace.setColors(Array(paths.size) { i ->
				Vector4(1f, 0.5f, 0f, sqrt(i.toFloat() / paths.size))
			})
		}

		// Only pairs led by the entry now current on track 0 are synced.
		val prevEntry = spine.state.getCurrent(0)
		if(prevEntry != null) {
			for (pair in timeSyncCallbacks) {
				if (pair.first == prevEntry) {
					pair.second.trackTime = pair.first.trackTime
				}
			}
		}

		updateApproachers()
	}

	open fun getStateName(state: Int): String {
		return when (state) {
			1 -> "MOVE"
			2 -> "IDLE"
			3 -> "THINKING"
			4 -> "DELAY"
			5 -> "END"
			6 -> "START_WALK"
			7 -> "STOP_WALK"
			8 -> "SET_MODE_WALK"
			9 -> "SET_MODE_RUN"
			10 -> "MOVE_RANDOM_OFFSET"
			11 -> "MOVE_OFFSET"
			12 -> "SET_X_OFFSET"
			13 -> "SET_Z_OFFSET"
			14 -> "ROUTE_TO_NODE"
			15 -> "ROUTE_TO_NODE_OFFSET_LAST"
			16 -> "ROUTE_TO_NODE_OFFSET_ALL"
			17 -> "SET_DISABLE_TURNS"
			18 -> "WAIT_DOOR"
			19 -> "STAY"
			else -> state.toString()
		}
	}

	/**
	 * Used to tell whether more move commands follow the current one.
	 */
	private fun hasCmdOfType(type: Int): Boolean {
		return commands.any{it.first == type }
	}

	private fun getDelta(lastPos: Vector2, targetPos: Vector2): Vector2 {
		return toImageSpace(targetPos).minus(toImageSpace(lastPos))
	}

	/**
	 * World x/z relative to origin; the route graph and toImageSpace take positions in this form.
	 */
	fun getImagePosition(): Vector2 {
		return Vector2(actor.worldX, actor.worldZ).minus(origin)
	}

	/**
	 * Pan maps the global screen x across the viewport to −1..1. Volume multiplies exp(−|pan|/2)
	 * (about 0.61 at an edge), a depth falloff past worldZ 350 (about 0.37 at 500), and a
	 * smoothstep fade on screen x relative to the view width.
	 */
	protected fun panSound(sound: Sound) {
		val pan = sceneContainer.localToGlobal(Vector2(actor.screenX, actor.screenY)).getData()[0] / landscapeView.getViewport().getWidth() * 2f - 1f
		val volume = exp(-abs(pan) * 0.5f) *
			exp(-max(actor.worldZ - 350f, 0f) / 150f) *
			MathUtil.smoothstep(abs(actor.screenX / getVillageLandscape().getView().getWidth() - 0.5f), 0.65f, 0.5f)
		sound.setPan(min(max(pan, -1f), 1f))
		sound.setVolume(volume)
	}

	/**
	 * dist is compared with the same x/z distance updateApproachers computes; isInside and
	 * approachCount are kept by that method.
	 */
	data class ApproachData(val actorName: String, val dist: Float, var cachedActor: SkeletonActor? = null, var isInside: Boolean = false, var approachCount: Int = 0)

	/**
	 * obj stays null until the skeleton has actually been attached.
	 */
	data class Attachment(var slot: String, var bone: String, val mass: Float, val scale: Float, val angBias: Float, val sx: Float, val sy: Float, val x: Float, val y: Float, val mixDuration: Float, val discardSlot: Boolean, var obj: SpineObject?) {
		override fun toString(): String {
			return "Attachment(slot=$slot, bone=$bone, mass=$mass, scale=$scale, angBias=$angBias, sx=$sx, sy=$sy, x=$x, y=$y, mixDuration=$mixDuration, discardSlot=$discardSlot, obj=$obj)"
		}
	}

	companion object {
		/**
		 * The states that doTick steers toward currentCmd's node.
		 */
		fun isMovingState(state: Int): Boolean {
			return listOf(1, 10, 11).contains(state)
		}
	}
}
