/*
 * Reports support with no checks, since isSupported always returns true.
 */
package app.flags;

public final class SupportCheck {
		public static boolean isSupported() {
			return true;
		}
}
