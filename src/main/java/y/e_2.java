package y;

import r3.p_2;

public interface e_2 {
  kotlinx.coroutines.flow.b_2 b();

  /**
   * Applies the transform through the continuation-passing suspend convention; the result may be a
   * suspension marker.
   */
  Object a(p_2 transform, j3.d_2 continuation);
}
