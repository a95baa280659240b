/*
 * Declares a final, empty subclass of ComponentBase that adds no members of its own.
 */
package app.base;

public final class AppComponent extends ComponentBase {}
