/*
 * Holds the state the village's actors share. From construction it has the route graph read from
 * the /village/route.txt resource, a sound manager, script events, the door at route node 2 and
 * the placement of actors sharing a spot; after attach it also has the owning landscape, the
 * container actors are added to and the scene skeleton. attach must run before getOwner,
 * getContainer, spineObject or a door check, since those lateinit fields throw until set.
 */
package app.landscape

import events.ScriptEvents
import graph.RouteGraph
import landscape.LandscapeContext
import rs.lib.mp.gl.actor.Actor
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.spine.SpineObject
import sound.SoundManager

/**
 * What the village's actors share: the scene container, the route, the door, sounds and script events.
 */
class VillageContext : LandscapeContext() {
    /** The house door at its route node; open while no door animation plays on the scene skeleton. */
    inner class Door(val node: Int) {
        /**
         * Tracks from 1 up are checked, track 0 never; the door counts as shut while any of them
         * plays an unfinished animation whose name starts with grandma/open_home.
         */
        fun isOpen(): Boolean {
            val state = spineObject.state
            return (1 until state.getTrackCount()).none {
                val entry = state.getCurrent(it)
                entry != null && !entry.isComplete && entry.animationName.startsWith("grandma/open_home")
            }
        }
    }

    /** Spreads actors that share a spot: each gets its own x offset, kept for later visits. */
    class Placement {
        private val offsets = HashMap<String, Int>()

        /**
         * The first actor name seen gets 0, the second 30, then -30, 60 and -60, and the sixth
         * wraps to 0; actors with no name share the empty key and so one offset.
         */
        fun offsetFor(actor: Actor): Int {
            return offsets.getOrPut(actor.name ?: "") { OFFSETS[offsets.size % OFFSETS.size] }
        }

        companion object {
            private val OFFSETS = intArrayOf(0, 30, -30, 60, -60)
        }
    }

    private lateinit var owner: VillageLandscape
    private lateinit var container: DisplayObjectContainer
    private val routeGraph = loadRoute()
    private val soundManager = SoundManager()
    private val scriptEvents = ScriptEvents()
    private val door = Door(2)
    val placement = Placement()
    lateinit var spineObject: SpineObject
        private set
    var isDisposed = false

    fun attach(owner: VillageLandscape, container: DisplayObjectContainer, spineObject: SpineObject) {
        this.owner = owner
        this.container = container
        this.spineObject = spineObject
    }

    fun getOwner(): VillageLandscape = owner

    fun getContainer(): DisplayObjectContainer = container

    fun getRouteGraph(): RouteGraph = routeGraph

    fun getSoundManager(): SoundManager = soundManager

    fun getScriptEvents(): ScriptEvents = scriptEvents

    fun getDoor(): Door = door

    /**
     * Runs during construction. Lines are node id x y or edge from to; other first words and blank
     * lines are skipped, and a missing resource fails in checkNotNull.
     */
    private fun loadRoute(): RouteGraph {
        val graph = RouteGraph()
        val text = checkNotNull(VillageContext::class.java.getResource("/village/route.txt")).readText()
        for (line in text.lines()) {
            val words = line.trim().split(Regex("\\s+"))
            when (words[0]) {
                "node" -> graph.addNode(words[1].toInt(), words[2].toFloat(), words[3].toFloat())
                "edge" -> graph.addEdge(words[1].toInt(), words[2].toInt())
            }
        }
        return graph
    }
}
