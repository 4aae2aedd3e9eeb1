package app.ui.util;

/**
 * Prints diagnostic messages of the UI layer.
 * 
 */
public final class Log {

	public static void log(String message) {
		System.out.println(message);
	}
}
