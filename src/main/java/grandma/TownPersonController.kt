/*
 * Keeps a loop of grandma scripts going on one actor. onStart schedules a SpawnTask with a random
 * delay. When the task finishes, spawnWithWeather tries random moods and runs the first whose
 * ActivityRequirements accept the current season, clouds, temperatures, hour, rain, precipitation
 * and overcast. When that person's script finishes, retryListener schedules the next delay. If no
 * mood matches, it waits again.
 */
package grandma

import skeleton.SkeletonActor as SpineActor
import climate.WeatherState
import debug.Debug
import rs.lib.mp.gl.actor.ActorScript
import landscape.LandscapeView
import task.LoadTask
import task.SpawnTask
import time.TimeUtil
import app.landscape.ActivityConfigs
import app.landscape.ActivityRequirements
import yo.lib.mp.model.yodata.YoNumber
import kotlin.random.Random
import kotlin.random.nextInt

class TownPersonController(spineActor: SpineActor) : ActorScript(spineActor) {
    private val landscape: LandscapeView
    private val moodRandom: Random by lazy { Random.Default }
    private val weatherState: WeatherState
    private val spineActor: SpineActor
    /**
     * Fires when the delay task ends and starts a weather-checked spawn.
     */
    private val spawnListener: LoadTask.Listener = object : LoadTask.Listener {
        override fun onFinish(@Suppress("UNUSED_PARAMETER") task: LoadTask) {
            spawnWithWeather()
        }
    }
    /**
     * Fires when a person script ends and restarts the delay.
     */
    private val retryListener: LoadTask.Listener = object : LoadTask.Listener {
        override fun onFinish(@Suppress("UNUSED_PARAMETER") task: LoadTask) {
            scheduleRandomPerson()
        }
    }

    init {
        this.spineActor = spineActor
        val landscape = spineActor.landscapeView
        this.landscape = landscape
        this.weatherState = WeatherState(landscape)
    }

    /**
     * Skips the weather check and always spawns GrandmaWalk with the given mode.
     */
    fun spawnPerson(mode: Int = 0) {
        spineActor.enqueueWhenReady {
            val person = GrandmaWalk(this, spineActor, mode)
            runScript(person, retryListener)
        }
    }

    private fun matchesWeather(person: TownPersonBase): Boolean {
        // Every person id needs a config entry, or checkNotNull throws IllegalStateException.
        val config = checkNotNull(ActivityConfigs.instance.getConfigs()[person.id] as ActivityRequirements?)
        val temperatureRange = config.temperature.min..config.temperature.max
        val swimmingRange = config.swimmingTemperature.min..config.swimmingTemperature.max
        val weather = landscape.context.weather
        val hour = TimeUtil.hourOf(landscape.context.moment.localTime)
        val sky = landscape.context.weather.sky
        val clouds = sky.clouds.value
        val precipitation = sky.precipitation
        val swimmingTemperature: YoNumber
        // Without a water reading, the air temperature is tested against the swimming range.
        swimmingTemperature = if (weather.water.swimmingTemperature.isProvided) weather.water.swimmingTemperature else weather.temperature
        val seasonId = landscape.context.seasons.seasonId
        val contains = config.seasons.contains(seasonId)
        var matches = false
        // An empty cloud list accepts any clouds, and an unprovided temperature passes its range.
        // Ranges are inclusive, so 25 passes 5..25.
        if (contains && (config.clouds.isEmpty() || config.clouds.contains(clouds)) && (!weather.temperature.isProvided || temperatureRange.contains(weather.temperature.value)) &&
            (!swimmingTemperature.isProvided || swimmingRange.contains(swimmingTemperature.value))) {
            val hours = config.hours
            // Hours are inclusive too: with min 7 and max 19, both hour 7 and hour 19 pass.
            if (!(hour > hours.max || hours.min > hour) && (config.allowRaining || !weatherState.isRaining) && (config.allowPrecipitation || !precipitation.isPrecipitation) &&
                (config.allowOvercast || !sky.isOvercast)) {
                matches = true
            }
        }
        return matches
    }

    private fun createMood(): TownPersonBase {
        // nextInt(4) gives 0 to 3 with equal odds.
        val mood = moodRandom.nextInt(4)
        return when (mood) {
            0 -> GrandmaStand(this, spineActor)
            1 -> GrandmaWalk(this, spineActor, 0)
            2 -> GrandmaBench(this, spineActor, 0)
            3 -> GrandmaCoffee(this, spineActor)
            else -> throw Exception("Unknown mood")
        }
    }

    fun spawnWithWeather() {
        if (isDisposed) return
        if (!isActive) return
        // up to 64 attempts to find a person suited to the current weather
        for (attempt in 63 downTo 0) {
            val person = createMood()
            if (matchesWeather(person)) {
                spineActor.enqueueWhenReady { runScript(person, retryListener) }
                return
            }
            // A rejected candidate is disposed if active before the next attempt.
            if (person.isActive)
                person.dispose()
        }
        // When all attempts fail, the loop continues with another delayed try.
        scheduleRandomPerson()
    }

    private fun scheduleRandomPerson() {
        if (isDisposed) return
        if (!isActive) return
        // The delay runs 20000 to 30000 ms (10000 to 10001 in debug), as nextInt includes the
        // range end.
        val delay = moodRandom.nextInt(DELAY_RANGE)
        val task = SpawnTask(delay)
        // The delay counts on the landscape stage's ticker.
        task.setTicker(landscape.stage.ticker)
        runScript(task, spawnListener)
    }

    override fun onStart() {
        // Starts the spawn loop before the base onStart.
        scheduleRandomPerson()
        super.onStart()
    }

    companion object {
        private val DELAY_RANGE: IntRange

        init {
            // Chosen once, when the companion object is initialised.
            DELAY_RANGE = if (Debug.isDebug) IntRange(10000, 10001) else IntRange(20000, 30000)
        }
    }
}
