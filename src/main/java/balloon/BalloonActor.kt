/*
 * Drives one balloon sprite on the landscape. On each tick it moves sideways with the wind and
 * floats by balancing lift against gravity. It can also drift its depth toward random heights
 * supplied by the host. Wind and lighting are recomputed whenever the landscape context fires
 * onChange, through a listener that is subscribed only while the actor is on stage. Touch input
 * drags the balloon, and hitTest widens the touch area to at least half a finger size. The balloon
 * disposes itself once it leaves the host bounds on the side it is moving toward, or, when
 * falling, once it passes above the top edge.
 */
package balloon

import color.ColorTransformUtil
import core.Clock
import core.Log as Logger
import geom.Point
import math.MathUtil
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectUtil
import rs.lib.mp.pixi.MotionEvent
import rs.lib.mp.pixi.Rectangle
import ui.UiMetrics
import yo.lib.mp.gl.landscape.actor.LandscapeActor
import kotlin.math.abs

class BalloonActor(private val host: BalloonLandscape, dob: DisplayObject) : LandscapeActor(host.getView(), dob) {
    /**
     * When true, tick keeps steering worldZ toward a random target height from the host and picks
     * a new target each time the current one is passed.
     */
    var adjustsHeight: Boolean = false
    var releasable: Boolean = false
    /**
     * Falling balloons skip the lift model entirely, so the vertical speed set at spawn stays
     * constant, and they are disposed once they are above the top of the host bounds.
     */
    var falling: Boolean = false
    /**
     * Offset from the pointer to the balloon position, captured on touch down; null means no drag
     * is active, which turns move events into no-ops.
     */
    private var dragOffset: Point? = null
    private val glowTransform = ColorTransformUtil.create()
    /**
     * NaN until the first height-adjusting tick, which picks the initial target instead of moving.
     */
    private var targetWorldZ = Float.NaN
    private var lastTickTime: Long = 0
    /**
     * Depth used for the last lighting update; tick compares it against worldZ and refreshes
     * colours only after a change of more than 100.
     */
    private var lastWorldZ = 0f
    private var verticalAccel = 0f
    /**
     * Upward push balanced against a fixed gravity of 4.9 × vector scale; equal values give zero
     * vertical acceleration.
     */
    private var lift = 0f
    private var fireTimer = 0f
    private val eventListener: EventListener<Event>

    fun disposeBalloon() {
        dispose()
    }

    /**
     * Logs when the actor has already lost its parent, then disposes it anyway.
     */
    private fun disposeOrphaned() {
        if (parent == null) {
            Logger.error("parent is missing")
        }
        disposeBalloon()
    }

    private fun removeOffscreen() {
        disposeBalloon()
    }

    private fun beginDrag(event: MotionEvent) {
        tempPoint.x = event.x
        tempPoint.y = event.y
        checkNotNull(parent).globalToLocal(tempPoint, tempPoint)
        // Storing the offset keeps the grab point fixed under the finger instead of snapping the
        // balloon origin to it.
        dragOffset = Point(screenX - tempPoint.x, screenY - tempPoint.y)
    }

    private fun endDrag() {
        dragOffset = null
    }

    private fun moveWithDrag(event: MotionEvent) {
        val offset = dragOffset ?: return
        tempPoint.x = event.x
        tempPoint.y = event.y
        checkNotNull(parent).globalToLocal(tempPoint, tempPoint)
        screenX = tempPoint.x + offset.x
        val bottomY = height * dobScale
        val y = tempPoint.y + offset.y
        // The largest allowed screenY is the bottom of the host bounds plus the balloon's scaled
        // height, so it can be dragged just out of view below but no further.
        val maxY = host.getBounds().y + host.getBounds().height + bottomY
        screenY = if (y > maxY) maxY else y
    }

    private fun updateWind() {
        val windSpeed = getContext().getWindSpeed()
        // Speeds under 2 in magnitude are raised to ±2 so the balloon never stalls; a speed of
        // exactly zero counts as negative and becomes -2.
        val windValue = if (abs(windSpeed) < 2f) (if (windSpeed > 0) 2f else -2f) else windSpeed
        // Speed grows quadratically: wind 2 gives 2 + 4 = 6, and wind -10 gives 10 + 100 = 110;
        // the result is then capped at 130 × vector scale and given back its sign.
        var speedX = abs(windValue) + windValue * windValue
        val maxHorizontalSpeed = 130 * landscapeView.getVectorScale()
        if (speedX > maxHorizontalSpeed) speedX = maxHorizontalSpeed
        if (windValue < 0) {
            speedX = -speedX
        }
        vx = speedX
        // Tilt in degrees grows with the square of the wind: wind 10 gives 1°, and the tilt caps
        // at 10° from about wind 31.6 before being converted to radians.
        var angle = (windValue * windValue) / 100
        if (angle > 10) angle = 10f
        if (windValue < 0) {
            angle = -angle
        }
        rotation = (Math.PI * angle / 180).toFloat()
    }

    private fun updateVisuals() {
        lastWorldZ = worldZ
        val landscapeContext = getContext()
        val root = getContainer()
        val body = root.getChildByName("body_mc")
        val sign = root.getChildByNameOrNull("sign_mc")
        val fire = root.getChildByName("fire_mc")
        val fireGlow = root.getChildByNameOrNull("fireGlow_mc")
        val fireFlash = root.getChildByName("fireFlash_mc")
        // tick counts fireTimer down in seconds; zero means the burner is off, which hides the
        // flash and skips the warm tint.
        val t = fireTimer
        fireFlash.visible = t != 0f
        val bodyTransform = body.requestColorTransform()
        // The body first gets the depth-based lighting for lastWorldZ, and the warm tint below is
        // concatenated on top of it.
        landscapeView.getContext().updateColorTransform(bodyTransform, lastWorldZ)
        var glow = 0f
        if (t != 0f) {
            glow = if (1000 - t <= 0.2) {
                MathUtil.map(1000 - t, 0f, 0.2f, 0f, 1f)
            } else if (1000 - t <= 0.4) {
                0.8f
            } else {
                MathUtil.map(1000 - t, 0.8f, 1f, 1f, 0f)
            }
            ColorTransformUtil.setTint(glowTransform, 0xF5BE4B, 0.1f * glow)
            ColorTransformUtil.concat(bodyTransform, glowTransform)
        }
        // glowTransform is then updated for the light profile at the same depth and reused for the
        // fire, its glow and the flash, whose alpha is set from glow.
        landscapeContext.updateColorTransform(glowTransform, lastWorldZ, "light")
        val fireFlashTransform = fireFlash.requestColorTransform()
        ColorTransformUtil.copy(glowTransform, fireFlashTransform)
        fireFlashTransform[3] = glow
        fireFlash.applyColorTransform()
        fire.colorTransform = glowTransform
        fireGlow?.colorTransform = glowTransform
        body.applyColorTransform()
        if (sign != null) {
            sign.colorTransform = bodyTransform
        }
    }

    override fun doMotion(e: MotionEvent) {
        // Action 0 starts a drag, 1 ends it and 2 follows the pointer; other actions are ignored,
        // and the event is never marked consumed.
        e.consumed = false
        when (e.action) {
            0 -> beginDrag(e)
            1 -> endDrag()
            2 -> moveWithDrag(e)
        }
    }

    override fun doStageAdded() {
        super.doStageAdded()
        // Subscribed only while on stage and removed again in doStageRemoved, so a balloon off
        // stage stops reacting to context changes.
        landscapeView.getContext().onChange.add(eventListener)
        updateVisuals()
    }

    override fun doStageRemoved() {
        landscapeView.getContext().onChange.remove(eventListener)
        super.doStageRemoved()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        val rect = (hitRect ?: Rectangle().also {
            hitRect = it
        })
        rect.x = screenX
        rect.y = screenY
        // Guarantees a touch target of at least half a finger size in each direction from the
        // top-left position, even for a small or distant balloon.
        val minScale = 0.5f * UiMetrics.fingerSize()
        tempPoint.x = width
        tempPoint.y = height
        // Converts the far corner (width, height) to global coordinates to find how far the drawn
        // balloon extends.
        localToGlobal(tempPoint)
        tempPoint.x = Math.max(rect.x + minScale, tempPoint.x)
        tempPoint.y = Math.max(rect.y + minScale, tempPoint.y)
        rect.width = tempPoint.x - rect.x
        rect.height = tempPoint.y - rect.y
        return if (rect.contains(x, y)) {
            true
        } else super.hitTest(x, y)
    }

    override fun tick(millis: Long) {
        super.tick(millis)
        val dt = millis.toFloat() / 1000
        val vectorScale = landscapeView.getVectorScale()
        lastTickTime = Clock.currentTime()

        if (adjustsHeight) {
            if (targetWorldZ.isNaN()) {
                targetWorldZ = host.randomHeight()
            } else {
                // Vertical speed ramps by 5 per tick toward the horizontal speed, so stronger wind
                // also makes the balloon climb and sink faster.
                val speed = abs(vx)
                if (vz < speed) {
                    vz += 5f
                } else if (vz > speed) {
                    vz -= 5f
                }
                // Whichever side of the target worldZ is on, it moves toward the target and picks
                // a new random one once it overshoots.
                if (worldZ < targetWorldZ) {
                    worldZ += vz * dt
                    if (worldZ > targetWorldZ) {
                        targetWorldZ = host.randomHeight()
                    }
                } else if (worldZ > targetWorldZ) {
                    worldZ -= vz * dt
                    if (worldZ < targetWorldZ) {
                        targetWorldZ = host.randomHeight()
                    }
                }
                if (abs(worldZ - lastWorldZ) > 100) {
                    lastWorldZ = worldZ
                    updateVisuals()
                }
            }
        }

        // Horizontal movement is scaled by zScale, so depth changes the apparent speed.
        val dx = vx * dt * zScale
        worldX += dx

        val spawnBounds = host.getBounds()
        if (falling) {
            verticalAccel = 0f
        } else {
            // When the balloon is high on screen and rising, lift is set to neutral plus vy /
            // 3.125, which is negative; gravity then brakes the climb. At scale 1 with vy -10,
            // lift is 1.7 and the acceleration is 3.2.
            if (screenY < 200 * vectorScale && vy < -0.1 * vectorScale) {
                lift = 4.9f * vectorScale + vy / 3.125f
            } else {
                // Otherwise lift creeps by 0.1 × vector scale per second. It rises while the
                // balloon sinks faster than that step, falls while it rises faster than 1 × scale,
                // and otherwise eases down while above 4.
                val step = vectorScale * 0.1
                if (vy > step) {
                    lift += (step * dt).toFloat()
                } else if (vy < -1 * vectorScale) {
                    lift -= (step * dt).toFloat()
                } else if (lift > 4f) {
                    lift -= (step * dt).toFloat()
                }
            }
            // Hard clamps: a very fast ascent resets lift to neutral, and any descent guarantees
            // lift of at least 4 × scale.
            if (vy < -40 * vectorScale) {
                lift = 4.9f * vectorScale
            }
            if (vy > 0 && lift < 4f * vectorScale) {
                lift = 4f * vectorScale
            }
            val bottom = spawnBounds.y + spawnBounds.height
            // Within 150 × scale of the bottom edge and not rising fast, lift of at least 5 ×
            // scale gives a net upward acceleration of at least 0.1 × scale.
            if (bottom - screenY < 150f * vectorScale && vy > -1 * vectorScale) {
                if (lift < 5 * vectorScale) {
                    lift = 5 * vectorScale
                }
            }
            // Example at vector scale 1: lift 5 gives an acceleration of -0.1, a slow climb, while
            // lift 4 gives 0.9, a descent; the result is further scaled by zScale.
            verticalAccel = -lift + 4.9f * vectorScale
        }
        vy += verticalAccel * dt * zScale
        val dy = vy * dt
        worldY += dy

        val w = width * dobScale

        // Removal checks only the edge the balloon is moving toward and uses half the scaled
        // width, so the balloon is fully out before it is disposed.
        if (dx < 0 && screenX + w / 2 < spawnBounds.x) {
            removeOffscreen()
            return
        } else if (dx > 0 && screenX - w / 2 > spawnBounds.x + spawnBounds.width) {
            removeOffscreen()
            return
        } else if (falling && screenY < spawnBounds.y) {
            disposeOrphaned()
            return
        }

        // The burner countdown clamps at zero and redraws the lighting on every tick while it is
        // active.
        if (fireTimer != 0f) {
            fireTimer -= dt
            if (fireTimer < 0) {
                fireTimer = 0f
            }
            updateVisuals()
        }
    }

    override fun wantHitTest(): Boolean {
        return true
    }

    companion object {
        /**
         * Shared by all balloons so that each one gets a distinct name.
         */
        private var balloonSerial = 0L
    }

    init {
        balloonSerial++
        name = "balloon_$balloonSerial"
        // The flash starts hidden until updateVisuals shows it for an active burner.
        getContainer().getChildByName("fireFlash_mc").visible = false
        isZOrderUpdateEnabled = true
        scale = host.getVectorScale()
        // The measured size is stored in width and height, which the drag limit, hit testing and
        // edge checks read.
        DisplayObjectUtil.measure(dob, tempPoint)
        width = tempPoint.x
        height = tempPoint.y
        lastTickTime = Clock.currentTime()
        updateWind()
        interactive = true

        // Any context change re-derives both the wind motion and the lighting.
        eventListener = object : EventListener<Event> {
            override fun onEvent(e: Event) {
                updateWind()
                updateVisuals()
            }
        }
    }
}
