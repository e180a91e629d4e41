package yo.lib.mp.model.location.climate;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The season ids a landscape can show.
 */
public final class SeasonMap {
	/**
	 * Mutable and shared: ActivityRequirements defaults hold this very list.
	 */
	public static final ArrayList<String> SEASONS = new ArrayList<>(Arrays.asList("spring", "summer", "autumn", "winter", "naked"));

	private SeasonMap() {
	}
}
