package annotations;

/**
 * Style of the {@link LineAnnotation} ending.
 */
public enum LineEnd {
    /**
     * No ending.
     */
    NONE,
    /**
     * Square ending.
     */
    SQUARE,
    /**
     * Circle ending.
     */
    CIRCLE,
    /**
     * Diamond ending.
     */
    DIAMOND,
    /**
     * Open arrow ending.
     */
    OPEN_ARROW,
    /**
     * Closed arrow ending.
     */
    CLOSED_ARROW,
    /**
     * Butt (like two parallel lines).
     */
    BUTT,
    /**
     * Reverse open arrow ending.
     */
    REVERSE_OPEN_ARROW,
    /**
     * Reverse closed arrow ending.
     */
    REVERSE_CLOSED_ARROW,
    /**
     * Slash ending.
     */
    SLASH,
}
