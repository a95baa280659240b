/*
 * Exposes a gate whose isEnabled always returns true, with no conditions.
 */
package app.legal;

public final class FeatureGate {
	public static boolean isEnabled() {
			return true;
		}
}
