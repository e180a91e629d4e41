/*
 * Reads commands from standard input one line at a time and hands each to a Village, which owns a
 * VillageContext, a LandscapeView and a VillageLandscape set on that view. Commands change the
 * context's weather, advance the shared Ticker, send a command to the landscape, deliver taps and
 * touch gestures to the object under a point, or print the part tree and the actors with their
 * positions, animations, skins and colours. The loop ends at end of input or at quit. The App
 * instance is built lazily on the first getInstance call and holds an AssetManager.
 */
package app

import app.landscape.VillageContext
import app.landscape.VillageLandscape
import assets.AssetManager
import creature.Creature
import landscape.LandscapeView
import part.LandscapePart
import rs.lib.mp.gl.actor.Actor
import rs.lib.mp.gl.actor.Actor2d
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.pixi.MotionEvent
import rs.lib.mp.spine.SpineObject
import mb.StaticPart
import skeleton.SkeletonActor
import time.Ticker
import vb.HousePart
import walker.Orientation
import yo.lib.mp.gl.landscape.actor.LandscapeActor
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeInfos
import java.io.PrintStream

/**
 * The start: a village driven by typed commands, one a line, on simulated time.
 */
class App private constructor() {
    private val assetManager = AssetManager()

    fun getAssetManager(): AssetManager = assetManager

    /** One running village: the context with its weather, the view and the attached landscape. */
    class Village(side: Orientation.Side, private val out: PrintStream = System.out) {
        val context = VillageContext()
        val view = LandscapeView(context)
        val landscape = VillageLandscape(side)
        private var touched: LandscapeActor? = null

        /**
         * The defaults give noon in summer at 15 degrees, clear, calm and with no precipitation,
         * and they are set before setLandscape, so the landscape starts from this weather.
         */
        init {
            setWeather(listOf("temperature=15", "wind=0", "clouds=clear", "precipitation=none", "season=summer", "hour=12"))
            NativeLandscapeInfos.load()
            view.setLandscape(landscape)
        }

        /** Runs one command line; false when the command is quit. */
        fun execute(line: String): Boolean {
            // Splits the trimmed line on runs of whitespace; a blank line gives one empty word,
            // which the first branch ignores, as it does a line whose first word is #.
            val words = line.trim().split(Regex("\\s+"))
            // Dispatch on the first word. For example, wait 1.5 passes 1500 ms and FRAME_MS to the
            // shared Ticker; visible on shows the landscape and any other word hides it.
            when (words[0]) {
                "", "#" -> {}
                "weather" -> {
                    setWeather(words.drop(1))
                    // Called once, after all pairs of the line are applied.
                    context.invalidate()
                }
                "wait" -> Ticker.shared.run((words[1].toDouble() * 1000).toLong(), FRAME_MS)
                "command" -> out.println("command ${words[1]}: " + if (landscape.command(words[1])) "done" else "unknown")
                "tap" -> tap(words[1].toFloat(), words[2].toFloat())
                "touch" -> touch(words[1], words[2].toFloat(), words[3].toFloat())
                "visible" -> landscape.setVisible(words[1] == "on")
                "show" -> show()
                "landscapes" -> LandscapeInfoCollection.infos.forEach {
                    out.println("${it.id} \"${it.name}\" trial days ${it.trialDaysCounter}")
                }
                "quit" -> return false
                else -> out.println("unknown command: ${words[0]}")
            }
            // Every command but quit keeps the loop going, unknown ones included.
            return true
        }

        /**
         * Each pair is split at its first = only, so a value may itself contain =; a pair with no
         * = gives a one-element list and the destructuring throws. hour sets the local time in
         * milliseconds, so hour=12 gives 43200000.
         */
        private fun setWeather(pairs: List<String>) {
            val weather = context.getWeather()
            for (pair in pairs) {
                val (key, value) = pair.split("=", limit = 2)
                when (key) {
                    "temperature" -> weather.temperature.value = value.toFloat()
                    "wind" -> weather.wind.speed.value = value.toFloat()
                    "clouds" -> weather.sky.clouds.value = value
                    "precipitation" -> weather.sky.precipitation.mode = value
                    "season" -> context.getSeasons().seasonId = value
                    "hour" -> context.getMoment().localTime = value.toLong() * 3600000L
                    else -> out.println("unknown weather key: $key")
                }
            }
        }

        /** The topmost object at the global point that takes hits. */
        private fun hitAt(x: Float, y: Float, from: DisplayObject = view.getStage()): DisplayObject? {
            // An invisible object hides its whole subtree from hits.
            if (!from.visible) return null
            if (from is DisplayObjectContainer) {
                // Children are tried from last to first, the last being drawn on top, and the
                // first hit found deeper in the tree wins over its containers.
                for (child in from.getChildren().reversed()) {
                    hitAt(x, y, child)?.let { return it }
                }
            }
            // A container is itself a candidate only when none of its children was hit.
            return if (from.wantHitTest() && from.hitTest(x, y)) from else null
        }

        private fun tap(x: Float, y: Float) {
            // Only a Creature takes the tap; for any other object, or none, the output says
            // nothing.
            val creature = hitAt(x, y) as? Creature
            creature?.tap(InteractionEvent(x, y))
            out.println("tap: " + (creature?.name ?: "nothing"))
        }

        private fun touch(action: String, x: Float, y: Float) {
            // down is 0, up is 1 and any other word is 2.
            val code = when (action) {
                "down" -> 0
                "up" -> 1
                else -> 2
            }
            // The actor is picked only on down and kept for the later events, so they reach it
            // even when the point has left it; up clears it after delivering.
            if (code == 0) touched = hitAt(x, y) as? LandscapeActor
            val actor = touched
            actor?.doMotion(MotionEvent(code, x, y))
            if (code == 1) touched = null
            out.println("touch $action: " + (actor?.name ?: "nothing"))
        }

        private fun show() {
            showPart(landscape, "")
            showActors(landscape.getContainer())
        }

        /**
         * Prints the part tree depth first, indenting each level by two spaces; houses add their
         * windows and static parts add solid when set.
         */
        private fun showPart(part: LandscapePart, indent: String) {
            val text = when (part) {
                is HousePart -> " windows " + part.getWindows().joinToString(", ")
                is StaticPart -> if (part.solid) " solid" else ""
                else -> ""
            }
            out.println("${indent}part ${part.getId()}$text")
            part.getChildren().forEach { showPart(it, "$indent  ") }
        }

        /**
         * An Actor2d is printed and not searched further; any other container is searched for
         * actors inside it.
         */
        private fun showActors(container: DisplayObjectContainer) {
            for (child in container.getChildren()) {
                if (child is Actor2d) {
                    // The screen position is the actor's local origin mapped to global
                    // coordinates.
                    val screen = child.localToGlobal(geom.Point())
                    val text = StringBuilder("actor ${child.name} at (${screen.x.toInt()}, ${screen.y.toInt()})")
                    if (child is Actor) text.append(" world (${child.worldX.toInt()}, ${child.worldY.toInt()}, ${child.worldZ.toInt()})")
                    if (!child.visible) text.append(" hidden")
                    val spine = findSpine(child)
                    if (spine != null) {
                        // Only track 0 is reported, and only while its entry has not completed.
                        val entry = spine.state.getCurrent(0)
                        if (entry != null && !entry.isComplete) text.append(" animation ${entry.animationName}")
                        if (spine.skeleton.skin != "default") text.append(" skin ${spine.skeleton.skin}")
                        if (spine.getAttached().isNotEmpty()) text.append(" attached " + spine.getAttached().keys.joinToString(", "))
                    }
                    // Colour is shown only for landscape actors that are not skeletons, from a
                    // body_mc child of their content, as six lower-case hex digits, so 0xD83A3A
                    // prints #d83a3a.
                    if (child is LandscapeActor && child !is SkeletonActor) {
                        val body = (child.getContent() as? DisplayObjectContainer)?.getChildByNameOrNull("body_mc")
                        if (body != null) text.append(" colour #%06x".format(body.getShownColor()))
                    }
                    out.println(text)
                } else if (child is DisplayObjectContainer) {
                    showActors(child)
                }
            }
        }

        /**
         * Depth-first search, in child order, for the first SpineObject at or below dob.
         */
        private fun findSpine(dob: DisplayObject): SpineObject? {
            if (dob is SpineObject) return dob
            if (dob is DisplayObjectContainer) dob.getChildren().forEach { findSpine(it)?.let { s -> return s } }
            return null
        }
    }

    companion object {
        private const val FRAME_MS = 40L
        private val app by lazy { App() }

        @JvmStatic
        fun getInstance(): App = app

        @JvmStatic
        fun main(args: Array<String>) {
            // Any first argument other than west, or none, gives an east village.
            val side = if (args.firstOrNull() == "west") Orientation.Side.WEST else Orientation.Side.EAST
            val village = Village(side)
            while (true) {
                // readLine returns null at end of input, which ends the loop as quit does.
                val line = readLine() ?: break
                if (!village.execute(line)) break
            }
        }
    }
}
