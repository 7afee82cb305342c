package net.altalin.util;

/**
 * Logging of the library: the tag is the simple name of the calling class, the message is the
 * given parts joined.
 */
public final class Log {

	private Log() {
	}

	public static void v(final Object caller, final String... parts) {
		android.util.Log.v(tag(caller), join(parts));
	}

	public static void d(final Object caller, final String... parts) {
		android.util.Log.d(tag(caller), join(parts));
	}

	public static void i(final Object caller, final String... parts) {
		android.util.Log.i(tag(caller), join(parts));
	}

	/** A caller given as a class (from static code) names itself. */
	private static String tag(final Object caller) {
		// Static code passes its Class, so the tag is that class's name rather than "Class".
		return ((caller instanceof Class) ? (Class<?>) caller : caller.getClass()).getSimpleName();
	}

	private static String join(final String[] parts) {
		// Parts are joined without a separator: "max image size " and "1280" give "max image size
		// 1280".
		StringBuilder message = new StringBuilder();
		for (String part : parts) {
			message.append(part);
		}
		return message.toString();
	}
}
