// Stand-in for the obfuscated Kotlin stdlib map builder (kotlin.collections.mapOf).
package g3;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class k0_2 {
	private k0_2() {
	}

	@SafeVarargs
	public static <K, V> Map<K, V> j(Pair<? extends K, ? extends V>... pairs) {
		return MapsKt.mapOf(pairs);
	}
}
