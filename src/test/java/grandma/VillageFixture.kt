package grandma

import app.App
import core.Log
import events.Events
import skeleton.SkeletonActor
import time.Ticker
import walker.Orientation
import app.landscape.VillageWalkActor
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** A village as the start builds it, on a fresh ticker, with the weather given. */
class VillageFixture(vararg weather: String) {
    val village: App.Village
    /** Ids of the activities that appeared, in order. */
    val appeared = ArrayList<String>()

    init {
        // A fresh ticker, so the time starts anew and no listener from an earlier test stays
        // attached.
        Ticker.shared = Ticker()
        Log.enabled = false
        // The village's printed output goes to a buffer that is thrown away.
        village = App.Village(Orientation.Side.EAST, PrintStream(ByteArrayOutputStream()))
        weather(*weather)
        village.context.getScriptEvents().register("appear", object : Events.Listener {
            override fun onEvent(value: Any) {
                // Records the id of each VillageWalkActor carried by an "appear" event.
                appeared.add(((value as Events.Event).getData() as VillageWalkActor).id)
            }
        })
    }

    val grandma: SkeletonActor get() = village.context.getContainer().getChildByName("grandma") as SkeletonActor

    fun weather(vararg pairs: String) {
        village.execute("weather " + pairs.joinToString(" "))
    }

    fun wait(seconds: Double) {
        // Runs the ticker in 40 ms steps; for example, 20 seconds become 20000 ms, or 500 steps.
        Ticker.shared.run((seconds * 1000).toLong(), 40L)
    }

    /** Stops the village's own activities and gives a controller for a script under test. */
    fun quietController(): TownPersonController {
        // Disposes the landscape's own controller so its activities do not start alongside the
        // script under test.
        village.landscape.controller.dispose()
        return TownPersonController(grandma)
    }

    /** Waits in steps until the condition holds; false when it does not within the limit. */
    fun waitUntil(limitSeconds: Double, condition: () -> Boolean): Boolean {
        // Checks every 0.2 s, so a condition that holds only between checks is missed; it is
        // checked once more at the limit.
        var t = 0.0
        while (t < limitSeconds) {
            if (condition()) return true
            wait(0.2)
            t += 0.2
        }
        return condition()
    }
}
