/*
 * Builds once, at class load, a map from activity names of characters, animals and a tractor to
 * ActivityRequirements values, reached through the single shared instance. Every entry uses the
 * same ten-argument constructor, whose first argument is a season list or null and whose second is
 * either null or a list holding "clear". Callers read it as ActivityConfigs.instance.getConfigs().
 */
package app.landscape;

import core.ValueRange;

import java.util.ArrayList;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import yo.lib.mp.model.location.climate.SeasonMap;

/**
 * Requirements of each character activity, keyed by activity name.
 */
public final class ActivityConfigs {
	/**
	 * Shared instance; the private constructor leaves it as the only one.
	 */
	public static final ActivityConfigs instance = new ActivityConfigs();
	/**
	 * Raw Map filled by the static block below; keys are activity name strings and values
	 * ActivityRequirements.
	 */
	private static final Map configs;

	/**
	 * Returns the shared map itself, not a copy, so every caller sees the same object.
	 */
	public final Map getConfigs() {
		return configs;
	}

	/**
	 * Private so that instance stays the sole object; the class keeps no per-instance state.
	 */
	private ActivityConfigs() {
	}

	static {
		// Shared season list used as the base when one season is removed with minus.
		ArrayList<String> allSeasons = SeasonMap.SEASONS;
		// mapOf keeps insertion order, so iteration follows this listing, and each key appears
		// once. minus builds a new list of every season in SeasonMap.SEASONS except winter,
		// leaving the shared list untouched. The entries with a winter-only list, plus
		// grandpa_pig_pursuit, are the only ones whose seventh argument is true; the sixth and
		// eighth are false and the last is null throughout. ValueRange bounds ending at
		// Integer.MAX_VALUE leave the upper end open, as with grandpa_snowman's -10 and
		// grandpa_swimming's 22; grandpa_sunbathe alone also gives a closed range of 10 to 18 in
		// the fifth slot.
		configs = MapsKt.mapOf(
				TuplesKt.to("grandpa_apple_tree", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_artist", new ActivityRequirements(CollectionsKt.listOf(new String[]{"summer", "naked", "spring"}), null, null, null, null, false, false, false, 254, null)),
				TuplesKt.to("grandpa_bench", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_bench_chicken_feed", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_coffee", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_digging", new ActivityRequirements(CollectionsKt.minus(allSeasons, "winter"), null, null, null, null, false, false, false, 254, null)),
				TuplesKt.to("grandpa_dog_play", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_fishing", new ActivityRequirements(CollectionsKt.minus(allSeasons, "winter"), null, null, null, null, false, false, false, 254, null)),
				TuplesKt.to("grandpa_grab_chicken", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_ice_skating", new ActivityRequirements(CollectionsKt.listOf("winter"), null, null, null, null, false, true, false, 190, null)),
				TuplesKt.to("grandpa_mow", new ActivityRequirements(CollectionsKt.listOf(new String[]{"summer", "autumn"}), null, null, null, null, false, false, false, 254, null)),
				TuplesKt.to("grandpa_mushrooms", new ActivityRequirements(CollectionsKt.listOf(new String[]{"summer", "autumn"}), null, null, null, null, false, false, false, 254, null)),
				TuplesKt.to("grandpa_pig_sledding", new ActivityRequirements(CollectionsKt.listOf("winter"), null, null, null, null, false, true, false, 190, null)),
				TuplesKt.to("grandpa_pig_pursuit", new ActivityRequirements(null, null, null, null, null, false, true, false, 191, null)),
				TuplesKt.to("grandpa_roaming", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_shaman", new ActivityRequirements(CollectionsKt.minus(allSeasons, "winter"), CollectionsKt.listOf("clear"), null, null, null, false, false, false, 188, null)),
				TuplesKt.to("grandpa_single_action", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_ski", new ActivityRequirements(CollectionsKt.listOf("winter"), null, null, null, null, false, true, false, 190, null)),
				TuplesKt.to("grandpa_snowman", new ActivityRequirements(CollectionsKt.listOf("winter"), null, new ValueRange(-10, Integer.MAX_VALUE), null, null, false, true, false, 186, null)),
				TuplesKt.to("grandpa_sunbathe", new ActivityRequirements(CollectionsKt.listOf(new String[]{"spring", "summer", "autumn"}), null, new ValueRange(16, Integer.MAX_VALUE), null, new ValueRange(10, 18), false, false, false, 42, null)),
				TuplesKt.to("grandpa_swimming", new ActivityRequirements(CollectionsKt.minus(allSeasons, "winter"), null, null, new ValueRange(22, Integer.MAX_VALUE), null, false, false, false, 246, null)),
				TuplesKt.to("grandpa_walk_around_house", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_wander", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_well", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_winter_fishing", new ActivityRequirements(CollectionsKt.listOf("winter"), null, null, null, null, false, true, false, 190, null)),
				TuplesKt.to("grandpa_woodcutter", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandpa_workout", new ActivityRequirements(null, null, null, null, null, false, false, false, 191, null)),
				TuplesKt.to("grandma_bench", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandma_coffee", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandma_milk_cow", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("grandma_wander", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("cat", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("chicken", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("cow", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("dog", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("horse", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				TuplesKt.to("tractor", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)));
	}
}
