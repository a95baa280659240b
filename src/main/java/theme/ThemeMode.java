package theme;

/**
 * Theme variants that can be loaded.
 */
public enum ThemeMode {
    /**
     * The standard theme.
     */
    DEFAULT,

    /**
     * The dark variant.
     */
    NIGHT
}
