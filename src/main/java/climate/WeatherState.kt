package climate

import landscape.LandscapeView

/**
 * Reads the weather of a landscape view.
 */
class WeatherState(private val view: LandscapeView) {
    /** Precipitation is present and it is rain. */
    val isRaining: Boolean
        get() {
            val precipitation = view.getContext().getWeather().sky.precipitation
            // Snow is precipitation but not rain; mode "none" means no precipitation.
            return precipitation.isPrecipitation && precipitation.mode == "rain"
        }
}
