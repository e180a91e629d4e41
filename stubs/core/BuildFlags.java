// Stand-in for the engine's build flags.
package core;

public final class BuildFlags {
    public static boolean debug = false;
    /** Prints the script lifecycle lines ("run script:", "finish script:"). */
    public static boolean logScripts = true;
}
