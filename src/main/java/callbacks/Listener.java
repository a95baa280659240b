/*
 * Declares a one-method callback, onEvent, which takes no arguments and returns nothing.
 */
package callbacks;

public interface Listener {
    public void onEvent();
}
