/*
 * Declares an empty final class that has no members.
 */
package app.fontpicker;

public final class FontPickerHelper {}
