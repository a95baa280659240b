/*
 * A closed set of button-visibility states for the result screen's navigation. Each variant fixes
 * whether the next, previous and finish controls show, and carries a separate overall `visible`
 * flag. The two singletons hard-code every flag and pass `visible` as false. The two classes take
 * `visible` from the caller.
 */
package app.learning.result

sealed class NextDestinationVisibilityUi(val visible: Boolean) {

    abstract val isNextVisible: Boolean

    abstract val isPreviousVisible: Boolean
    abstract val isFinishVisible: Boolean

    data object None : NextDestinationVisibilityUi(false) {
        override val isNextVisible: Boolean
            get() = false

        override val isPreviousVisible: Boolean
            get() = false

        override val isFinishVisible: Boolean
            get() = false
    }

    data object OnlyNextPageVisibleUi : NextDestinationVisibilityUi(false) {
        override val isNextVisible: Boolean
            get() = false

        override val isPreviousVisible: Boolean
            get() = true

        override val isFinishVisible: Boolean
            get() = false
    }

    /**
     * Next and finish are always shown here; previous starts hidden and can be changed only from
     * inside this class.
     */
    class ShowAllUi(visible: Boolean) : NextDestinationVisibilityUi(visible) {
        override val isNextVisible: Boolean
            get() = true
        override var isPreviousVisible: Boolean = false
            private set
        override val isFinishVisible: Boolean
            get() = true
    }

    /**
     * Only finish is fixed to shown; previous and next start hidden and have private setters.
     */
    class CustomVisibilityUi(visible: Boolean) : NextDestinationVisibilityUi(visible) {
        override val isFinishVisible: Boolean
            get() = true
        override var isPreviousVisible: Boolean = false
            private set
        override var isNextVisible: Boolean = false
            private set
    }

}
