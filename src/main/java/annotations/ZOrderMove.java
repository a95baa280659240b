package annotations;

/**
 * The move that should be made to a annotation when changing Z-index.
 */
public enum ZOrderMove {
    /**
     * Ordered from front-most to back-most move.
     */
    MOVE_TO_FRONT,
    MOVE_FORWARD,
    MOVE_BACKWARD,
    MOVE_TO_BACK
}
