// Stand-in for the obfuscated Kotlin stdlib pair builder (kotlin.TuplesKt.to).
package f3;

import kotlin.Pair;

public final class v_2 {
	private v_2() {
	}

	public static <A, B> Pair<A, B> a(A a, B b) {
		return new Pair<>(a, b);
	}
}
