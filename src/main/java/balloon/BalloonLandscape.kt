/*
 * Manages a population of balloon actors over the sky area of a landscape part. Spawn bounds come
 * from the sky model size mapped into the parent container, and they are refreshed on full or
 * resize sky changes and on camera offset updates. While the weather allows, a timer with a random
 * delay spawns balloons from the upwind side and is rescheduled after each spawn; attaching may
 * also add one balloon at once with a 10% chance. Commands spawn a debug balloon, a random balloon
 * or a burst of falling ones, and a disposal listener keeps the live count that caps bursts.
 */
package balloon

import app.App
import core.Log as Logger
import core.ValueRange
import geom.Projector
import part.LandscapePart
import random.RandomUtil
import rng.RandomGenerator
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.gl.actor.Actor2d
import rs.lib.mp.gl.actor.ActorEvent
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Rectangle
import sky.SkyModelDelta
import time.Timer
import kotlin.math.abs

class BalloonLandscape(id: String?, content: String?) : LandscapePart(id, content) {
    /**
     * Open, so a subclass can override the x chosen for falling balloons; by default x is uniform
     * across the bounds width.
     */
    open class SpawnPoint(private val host: BalloonLandscape) {
        open fun getSpawnX(): Float {
            val bounds = host.getBounds()
            return bounds.x + RandomUtil.nextFloat(0f, bounds.width)
        }
    }

    /**
     * Number of live balloons: incremented on creation and decremented by balloonDisposedListener.
     */
    private var balloonCount = 0
    private lateinit var balloonFactory: BalloonFactory
    private var lastBalloon: BalloonActor? = null
    /**
     * Range of worldZ depths given to balloons at spawn and used as their drifting targets.
     */
    var spawnRange = ValueRange(600f, 1200f)
    var spawnPoint = SpawnPoint(this)
    private var projector = Projector()
    /**
     * scheduleSpawn replaces the delay before every start.
     */
    private val spawnTimer = Timer(1000, 1)
    /**
     * NaN until setCameraOffset is called; while it is NaN, no height correction is applied.
     */
    private var cameraOffset = Float.NaN
    /**
     * Every balloon reads this same rectangle through getBounds for its spawn, drag and removal
     * limits, so updating it in place affects all of them.
     */
    private val bounds = Rectangle(0f, 0f, 200f, 200f)

    private val skyDeltaListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            val delta = e.data as SkyModelDelta
            // Only full or resize deltas can change the sky model size.
            if (!delta.all && !delta.resized) return
            updateSpawnBounds()
        }
    }

    private fun canSpawn(): Boolean {
        val windSpeed = getContext().getWindSpeed()
        val visible = isVisible()
        val momentWeather = getContext().weather
        // Spawning needs wind magnitude between 2 and 15 inclusive, a visible part, no
        // precipitation, a temperature not below -15 and a ready context. The else skips the
        // readiness check only when the result is already false.
        var res = !(abs(windSpeed) < 2 || abs(windSpeed) > 15) && visible
        if (momentWeather.sky.precipitation.isPrecipitation()) res = false
        if (momentWeather.temperature.getValue() < -15) res = false
        else if (!getContext().isReady()) res = false
        return res
    }

    private val spawnTimerListener = object : EventListener<Timer> {
        override fun onEvent(e: Timer) {
            // Each tick spawns from the side and reschedules at once, so spawning continues while
            // conditions hold.
            spawnBalloon(true)
            scheduleSpawn()
        }
    }

    private fun updateSpawnBounds() {
        val model = getView().getSkyModel()
        bounds.x = 0f
        bounds.y = 0f
        // The sky model size times its scale, starting at the part origin, is mapped to global
        // space and then into the parent container's space.
        bounds.width = model.width * model.scale
        bounds.height = model.height * model.scale
        val rect = getDob().rectLocalToGlobal(bounds, bounds)
        val rect2 = checkNotNull(parent).getContainer().rectGlobalToLocal(rect, rect)
        val cameraOffset = getView().getCameraOffset()
        if (!this.cameraOffset.isNaN()) {
            // Adjusts the height by the stored camera offset minus the view's current one; for
            // example, stored 50 and current 30 adds 20.
            rect2.height = rect2.height + (this.cameraOffset - cameraOffset)
        }
    }

    private val balloonDisposedListener = object : EventListener<ActorEvent> {
        override fun onEvent(e: ActorEvent) {
            val balloon = e.actor as Actor2d
            // The listener removes itself from the disposed balloon before decrementing, so each
            // balloon is counted down only once.
            balloon.onDisposed.remove(this)
            balloonCount--
        }
    }

    private fun spawnIfClear() {
        if (!getContext().isReady()) return
        if (canSpawn()) {
            // 10% chance on each call.
            if (RandomGenerator.shared.nextFloat() < 0.1) {
                spawnBalloon(false)
            }
        }
    }

    private fun createBalloon(): BalloonActor {
        val landscapeAssets = App.getInstance().getAssetManager().getLandscapeAssets()
        val spriteTree = checkNotNull(landscapeAssets.spriteTree)
        val dob = spriteTree.buildDob("YoBalloon") as DisplayObjectContainer
        balloonFactory.prepare(dob)
        val balloon = BalloonActor(this, dob)
        balloonCount++
        balloon.onDisposed.add(balloonDisposedListener)
        balloon.setProjector(projector)
        balloon.autodispose = true
        balloon.releasable = true
        balloon.adjustsHeight = true
        return balloon
    }

    /**
     * The default argument creates a new balloon; spawnBalloon passes one it has already created
     * so it can use its size for positioning.
     */
    private fun spawnBalloonAt(screenX: Float, screenY: Float, balloon: BalloonActor = createBalloon()) {
        balloon.screenX = screenX
        balloon.screenY = screenY
        balloon.scale = getVectorScale()
        balloon.worldZ = randomHeight()
        getContainer().addChild(balloon)
        lastBalloon = balloon
    }

    private fun spawnDebugBalloon() {
        spawnBalloonAt(bounds.x + bounds.width / 2, bounds.y + bounds.height * RandomGenerator.shared.nextFloat())
    }

    private fun spawnFallingBalloon() {
        val vectorScale = getVectorScale()
        val b = createBalloon()
        b.falling = true
        // Starting vy lies between -15 and -40 times the vector scale; falling balloons get no
        // acceleration, so it stays constant.
        b.vy = (-15 - 25 * RandomGenerator.shared.nextFloat()) * vectorScale
        b.worldZ = randomHeight()
        b.screenX = spawnPoint.getSpawnX()
        // Starts below the bottom edge by its own scaled height.
        b.screenY = bounds.y + bounds.height + b.height * b.dobScale
        getContainer().addChild(b)
    }

    private fun spawnFiesta() {
        if (!isAttached()) return
        // More than 5 live balloons blocks the burst; otherwise 12 falling balloons (0..11) are
        // added at once.
        if (balloonCount > 5) {
            Logger.info("Fiesta skipped because there are more than 5 balloons")
            return
        }
        for (i in 0..11) spawnFallingBalloon()
    }

    private fun scheduleSpawn() {
        // Bad conditions stop any pending spawn, while an already running timer is left alone so
        // its delay is not reset.
        if (!canSpawn()) {
            spawnTimer.stop()
            return
        }
        if (spawnTimer.isRunning) {
            return
        }
        // Random delay from 5 s to 2700 s (45 minutes), converted to milliseconds.
        val nextSpawnDeltaMs: Long = (RandomUtil.nextFloat(5f, 45f * 60) * 1000).toLong()
        spawnTimer.delay = nextSpawnDeltaMs
        spawnTimer.start()
    }

    override fun doInit() {
        balloonFactory = BalloonFactory(getContext())
    }

    override fun doVisibleChange(visible: Boolean) {
        super.doVisibleChange(visible)
        // A hidden part stops the timer first, and canSpawn, which also requires visibility, then
        // keeps scheduleSpawn from restarting it.
        if (!visible) {
            spawnTimer.stop()
        }
        scheduleSpawn()
    }

    override fun doCommand(command: String?): Boolean {
        when (command) {
            "spawnDebugBalloon" -> {
                spawnDebugBalloon()
                return true
            }
            "fiesta" -> {
                spawnFiesta()
                return true
            }
            "spawnBalloon" -> {
                spawnBalloon(false)
                return true
            }
        }
        return false
    }

    fun getBounds(): Rectangle {
        return bounds
    }

    fun randomHeight(): Float {
        return RandomUtil.nextInRange(spawnRange)
    }

    fun setCameraOffset(offset: Float) {
        cameraOffset = offset
        // Before start the value is only stored; the next updateSpawnBounds applies it.
        if (!isStarted) return
        updateSpawnBounds()
    }

    fun spawnBalloon(fromSide: Boolean) {
        val b = createBalloon()
        var x: Float
        val y: Float
        if (fromSide) {
            // Places the balloon half its scaled width beyond the left edge, or beyond the right
            // edge when the wind is negative, matching the sign BalloonActor.updateWind uses for
            // direction.
            x = -b.width * b.dobScale / 2f
            if (getContext().getWindSpeed() < 0) {
                x = bounds.width + b.width * b.dobScale / 2f
            }
        } else {
            x = bounds.x + RandomGenerator.shared.nextFloat() * bounds.width
        }
        // y is uniform over the bounds height in both cases.
        y = bounds.y + bounds.height * RandomGenerator.shared.nextFloat()
        spawnBalloonAt(x, y, b)
    }

    override fun doAttach() {
        val vectorScale = getVectorScale()
        // Square viewport of 1024 × vector scale pixels with focal length 400; every balloon
        // created here shares this projector.
        projector.setViewport((1024 * vectorScale).toInt(), (1024 * vectorScale).toInt(), 500f)
        projector.setFocalLength(400f)
        projector.setFlipX(false)
        projector.setFlipY(false)

        val model = getView().getSkyModel()
        // The bounds must be computed before the spawn calls below read them.
        updateSpawnBounds()

        spawnIfClear()
        scheduleSpawn()
        model.onChange.add(skyDeltaListener)
        spawnTimer.onTick.add(spawnTimerListener)
    }

    override fun doDetach() {
        // Unsubscribes the two listeners added in doAttach.
        getView().getSkyModel().onChange.remove(skyDeltaListener)
        spawnTimer.onTick.remove(spawnTimerListener)
    }

}
