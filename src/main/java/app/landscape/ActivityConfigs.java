package app.landscape;

import f3.v_2;

import g3.k0_2;

import java.util.ArrayList;
import java.util.Map;

import yo.lib.mp.model.location.climate.SeasonMap;

/**
 * Requirements of each character activity, keyed by activity name.
 */
public final class ActivityConfigs {
	public static final ActivityConfigs instance = new ActivityConfigs();
	/**
	 * Built once in the static initializer; maps an activity name to its ActivityRequirements.
	 */
	private static final Map configs;

	public final Map getConfigs() {
		return configs;
	}

	private ActivityConfigs() {
	}

	static {
		// Shared season list used as the base when one season is removed with Z.
		ArrayList<String> allSeasons = SeasonMap.SEASONS;
		configs = k0_2.j(
				v_2.a("grandpa_apple_tree", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_artist", new ActivityRequirements(g3.p_2.n(new String[]{"summer", "naked", "spring"}), null, null, null, null, false, false, false, 254, null)),
				v_2.a("grandpa_bench", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_bench_chicken_feed", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_coffee", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_digging", new ActivityRequirements(g3.p_2.Z(allSeasons, "winter"), null, null, null, null, false, false, false, 254, null)),
				v_2.a("grandpa_dog_play", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_fishing", new ActivityRequirements(g3.p_2.Z(allSeasons, "winter"), null, null, null, null, false, false, false, 254, null)),
				v_2.a("grandpa_grab_chicken", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_ice_skating", new ActivityRequirements(g3.p_2.d("winter"), null, null, null, null, false, true, false, 190, null)),
				v_2.a("grandpa_mow", new ActivityRequirements(g3.p_2.n(new String[]{"summer", "autumn"}), null, null, null, null, false, false, false, 254, null)),
				v_2.a("grandpa_mushrooms", new ActivityRequirements(g3.p_2.n(new String[]{"summer", "autumn"}), null, null, null, null, false, false, false, 254, null)),
				v_2.a("grandpa_pig_sledding", new ActivityRequirements(g3.p_2.d("winter"), null, null, null, null, false, true, false, 190, null)),
				v_2.a("grandpa_pig_pursuit", new ActivityRequirements(null, null, null, null, null, false, true, false, 191, null)),
				v_2.a("grandpa_roaming", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_shaman", new ActivityRequirements(g3.p_2.Z(allSeasons, "winter"), g3.p_2.d("clear"), null, null, null, false, false, false, 188, null)),
				v_2.a("grandpa_single_action", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_ski", new ActivityRequirements(g3.p_2.d("winter"), null, null, null, null, false, true, false, 190, null)),
				v_2.a("grandpa_snowman", new ActivityRequirements(g3.p_2.d("winter"), null, new x3.i_2(-10, Integer.MAX_VALUE), null, null, false, true, false, 186, null)),
				v_2.a("grandpa_sunbathe", new ActivityRequirements(g3.p_2.n(new String[]{"spring", "summer", "autumn"}), null, new x3.i_2(16, Integer.MAX_VALUE), null, new x3.i_2(10, 18), false, false, false, 42, null)),
				v_2.a("grandpa_swimming", new ActivityRequirements(g3.p_2.Z(allSeasons, "winter"), null, null, new x3.i_2(22, Integer.MAX_VALUE), null, false, false, false, 246, null)),
				v_2.a("grandpa_walk_around_house", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_wander", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_well", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_winter_fishing", new ActivityRequirements(g3.p_2.d("winter"), null, null, null, null, false, true, false, 190, null)),
				v_2.a("grandpa_woodcutter", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandpa_workout", new ActivityRequirements(null, null, null, null, null, false, false, false, 191, null)),
				v_2.a("grandma_bench", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandma_coffee", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandma_milk_cow", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("grandma_wander", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("cat", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("chicken", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("cow", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("dog", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("horse", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)),
				v_2.a("tractor", new ActivityRequirements(null, null, null, null, null, false, false, false, 255, null)));
	}
}
