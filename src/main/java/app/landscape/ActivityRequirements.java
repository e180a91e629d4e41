/*
 * Holds, in final fields, the conditions a character activity needs: allowed seasons and cloud
 * ids, ranges for air temperature, swimming temperature and hours, and whether rain, any
 * precipitation and an overcast sky are allowed. The second constructor is the form Kotlin calls
 * for default arguments: its bit mask says which arguments are replaced by defaults before it
 * delegates to the first.
 */
package app.landscape;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import core.ValueRange;

import yo.lib.mp.model.location.climate.SeasonMap;

/**
 * Weather and time conditions under which a character activity may run.
 */
public final class ActivityRequirements {
	/**
	 * Allowed season ids; the default is the shared SeasonMap.SEASONS list itself, not a copy.
	 */
	private final List<String> seasons;
	/**
	 * Allowed cloud ids; an empty list accepts any clouds.
	 */
	private final List<String> clouds;
	private final ValueRange temperature;
	private final ValueRange swimmingTemperature;
	/**
	 * Allowed hours; by default 0 to 23.
	 */
	private final ValueRange hours;
	private final boolean allowRaining;
	private final boolean allowPrecipitation;
	private final boolean allowOvercast;

	public ActivityRequirements(List<String> seasons, List<String> clouds, ValueRange temperature, ValueRange swimmingTemperature, ValueRange hours,
			boolean allowRaining, boolean allowPrecipitation, boolean allowOvercast) {
		this.seasons = seasons;
		this.clouds = clouds;
		this.temperature = temperature;
		this.swimmingTemperature = swimmingTemperature;
		this.hours = hours;
		this.allowRaining = allowRaining;
		this.allowPrecipitation = allowPrecipitation;
		this.allowOvercast = allowOvercast;
	}

	/**
	 * Default-argument form: each set bit of mask replaces its argument with the default
	 * (bit 0 seasons, 1 clouds, 2 temperature, 3 swimmingTemperature, 4 hours, 5 allowRaining,
	 * 6 allowPrecipitation, 7 allowOvercast).
	 */
	public ActivityRequirements(List<String> seasons, List<String> clouds, ValueRange temperature, ValueRange swimmingTemperature, ValueRange hours,
			boolean allowRaining, boolean allowPrecipitation, boolean allowOvercast, int mask, DefaultConstructorMarker marker) {
		// For example, mask 145 (bits 0, 4 and 7) takes the default seasons, hours 0 to 23 and
		// allowOvercast true, and keeps the given clouds, temperatures and rain and precipitation
		// flags. The open temperature ranges start at -Float.MAX_VALUE, because Float.MIN_VALUE is
		// the smallest positive float; each gets a new ValueRange.
		this((mask & 1) != 0 ? SeasonMap.SEASONS : seasons,
				(mask & 2) != 0 ? Collections.<String>emptyList() : clouds,
				(mask & 4) != 0 ? new ValueRange(-Float.MAX_VALUE, Float.MAX_VALUE) : temperature,
				(mask & 8) != 0 ? new ValueRange(-Float.MAX_VALUE, Float.MAX_VALUE) : swimmingTemperature,
				(mask & 16) != 0 ? new ValueRange(0, 23) : hours,
				(mask & 32) != 0 ? false : allowRaining,
				(mask & 64) != 0 ? false : allowPrecipitation,
				(mask & 128) != 0 ? true : allowOvercast);
	}

	public final List<String> getSeasons() {
		return seasons;
	}

	public final List<String> getClouds() {
		return clouds;
	}

	public final ValueRange getTemperature() {
		return temperature;
	}

	public final ValueRange getSwimmingTemperature() {
		return swimmingTemperature;
	}

	public final ValueRange getHours() {
		return hours;
	}

	public final boolean getAllowRaining() {
		return allowRaining;
	}

	public final boolean getAllowPrecipitation() {
		return allowPrecipitation;
	}

	public final boolean getAllowOvercast() {
		return allowOvercast;
	}
}
