/*
 * Checks the shared ActivityConfigs instance: it holds 37 entries, all ActivityRequirements, and
 * sample entries keep their given values while masked arguments take the defaults of the mask
 * constructor.
 */
package app.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import yo.lib.mp.model.location.climate.SeasonMap;

public class ActivityConfigsTest {
	private static ActivityRequirements config(String name) {
		return (ActivityRequirements) ActivityConfigs.instance.getConfigs().get(name);
	}

	@Test
	public void holdsAllActivities() {
		Map<?, ?> configs = ActivityConfigs.instance.getConfigs();
		assertEquals(37, configs.size());
		for (Object value : configs.values()) {
			assertTrue(value instanceof ActivityRequirements);
		}
	}

	@Test
	public void givenArgumentsAreKeptAndMaskedOnesDefault() {
		ActivityRequirements sunbathe = config("grandpa_sunbathe");
		assertEquals(Arrays.asList("spring", "summer", "autumn"), sunbathe.getSeasons());
		assertEquals(16f, sunbathe.getTemperature().min, 0f);
		assertEquals(10f, sunbathe.getHours().min, 0f);
		assertEquals(18f, sunbathe.getHours().max, 0f);
		assertFalse(sunbathe.getAllowPrecipitation());
		assertFalse(sunbathe.getAllowOvercast());
		// grandpa_sunbathe gives no clouds, so the default empty list applies, which accepts any
		// clouds.
		assertTrue(sunbathe.getClouds().isEmpty());

		assertEquals(Arrays.asList("spring", "summer", "autumn", "naked"), config("grandpa_digging").getSeasons());
		assertEquals(Collections.singletonList("clear"), config("grandpa_shaman").getClouds());
	}

	@Test
	public void allDefaultEntry() {
		ActivityRequirements bench = config("grandma_bench");
		// grandma_bench uses every default: all SeasonMap seasons, any clouds, open temperature
		// ranges, hours 0 to 23, no rain or precipitation and overcast allowed.
		assertEquals(SeasonMap.SEASONS, bench.getSeasons());
		assertTrue(bench.getClouds().isEmpty());
		// The open ranges are only checked to reach beyond -1000 and 1000, not for the exact float
		// extremes.
		assertTrue(bench.getTemperature().min < -1000f && bench.getTemperature().max > 1000f);
		assertTrue(bench.getSwimmingTemperature().min < -1000f && bench.getSwimmingTemperature().max > 1000f);
		assertEquals(0f, bench.getHours().min, 0f);
		assertEquals(23f, bench.getHours().max, 0f);
		assertFalse(bench.getAllowRaining());
		assertFalse(bench.getAllowPrecipitation());
		assertTrue(bench.getAllowOvercast());
	}
}
