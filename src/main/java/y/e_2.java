/*
 * Declares b, returning a Flow, and a, taking a Function2 and Continuation.
 */
package y;

import kotlin.jvm.functions.Function2;

public interface e_2 {
  kotlinx.coroutines.flow.Flow b();

  Object a(Function2 transform, kotlin.coroutines.Continuation continuation);
}
