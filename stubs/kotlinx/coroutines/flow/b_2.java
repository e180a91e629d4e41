// Stand-in for the obfuscated library interface kotlinx.coroutines.flow.b_2, empty.
package kotlinx.coroutines.flow;

public interface b_2 {
}
