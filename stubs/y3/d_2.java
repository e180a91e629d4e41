// Stand-in for the obfuscated library interface y3.d_2, empty.
package y3;

public interface d_2 {
}
