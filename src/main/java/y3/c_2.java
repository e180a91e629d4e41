/*
 * Extends d_2 and a_2, adding c returning a String and e testing an Object.
 */
package y3;

public interface c_2 extends d_2, a_2 {
  String c();
  boolean e(Object instance);
}
