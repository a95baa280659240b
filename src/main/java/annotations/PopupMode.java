package annotations;

/**
 * Options for the display of pop-up views of annotations.
 */
public enum PopupMode {
    FLOATING,

    FULLSCREEN,

    HIDDEN,

    /**
     * The default mode used by FlaggedAnnotation.
     */
    USE_ANNOTATION_RECTANGLE
}
