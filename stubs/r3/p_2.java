// Stand-in for the obfuscated library interface r3.p_2, empty.
package r3;

public interface p_2 {
}
