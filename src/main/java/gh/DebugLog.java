package gh;

import android.util.Log;

/**
 * Debug logging with printf-style formatting.
 */
public final class DebugLog {
	private DebugLog() {
	}

	/**
	 * Formats the message with String.format (extra arguments are ignored) and writes it at debug level.
	 */
	public static void log(String tag, String format, Object... args) {
		// With no arguments the format is logged as written, so a lone % needs no escaping.
		Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
	}
}
