/*
 * Wraps one boolean set at construction; the field stays package-private and mutable.
 */
package holders;

public class FlagHolder {
    boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
