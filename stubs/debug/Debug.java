// Stand-in for the engine's debug switch.
package debug;

public final class Debug {
    public static boolean isDebug = false;
}
