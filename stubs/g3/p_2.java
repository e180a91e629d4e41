// Stand-in for the obfuscated Kotlin stdlib list helpers (listOf and minus).
package g3;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class p_2 {
	private p_2() {
	}

	/** listOf(array) */
	public static <T> List<T> n(T[] array) {
		return ArraysKt.asList(array);
	}

	/** listOf(one) */
	public static <T> List<T> d(T one) {
		return CollectionsKt.listOf(one);
	}

	/** list minus element (first occurrence removed) */
	public static <T> List<T> Z(Iterable<? extends T> list, T element) {
		return CollectionsKt.minus(list, element);
	}
}
