package app.orientation;

/**
 * The possible orientation states for a viewer.
 */
public enum ScreenOrientation {

    /**
     * The viewer orientation follows the automatic setting, with no lock applied by this state.
     */
    AUTOMATIC,

    /** The viewer will only be shown in portrait orientation. */
    LOCKED_PORTRAIT,

    /** The viewer will only be shown in landscape orientation. */
    LOCKED_LANDSCAPE,

    /** The viewer will be shown in portrait and landscape orientations depending on the orientation of the device. */
    UNLOCKED
}
