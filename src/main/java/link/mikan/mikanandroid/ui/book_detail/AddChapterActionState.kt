/*
 * Models the stages of adding a chapter as five singleton states under a sealed interface, so
 * handlers can match each one exhaustively; a duplicated name has its own error state apart from
 * the general one.
 */
package link.mikan.mikanandroid.ui.book_detail

sealed interface AddChapterActionState {
    /**
     * Its toString gives "IDLE" in capitals, unlike the other names here.
     */
    data object AddChapterIdleState : AddChapterActionState {
        override fun toString(): String {
            return "IDLE"
        }
    }

    data object AddChapterProgressState : AddChapterActionState {
        override fun toString(): String {
            return "Progress"
        }
    }

    data object AddChapterSuccessState : AddChapterActionState {
        override fun toString(): String {
            return "Success"
        }
    }

    data object AddChapterDuplicatedNameErrorState : AddChapterActionState {
        override fun toString(): String {
            return "DuplicatedChapterNameError"
        }
    }

    data object AddChapterErrorState : AddChapterActionState {
        override fun toString(): String {
            return "Error"
        }
    }
}
