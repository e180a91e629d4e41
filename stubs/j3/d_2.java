// Stand-in for the obfuscated library interface j3.d_2, empty.
package j3;

public interface d_2 {
}
