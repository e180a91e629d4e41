// Stand-in for the obfuscated library interface y3.a_2, empty.
package y3;

public interface a_2 {
}
