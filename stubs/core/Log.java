// Stand-in for the engine's logger: writes to standard output.
package core;

public final class Log {
    public static boolean enabled = true;

    public static void info(String message) {
        if (enabled) System.out.println(message);
    }

    public static void warn(String message) {
        if (enabled) System.out.println("WARN " + message);
    }

    public static void error(String message) {
        if (enabled) System.out.println("ERROR " + message);
    }
}
