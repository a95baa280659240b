/*
 * Models an import's progress as five singleton states under a sealed interface, each with a fixed
 * toString name; exceeding the word limit is reported apart from the general error.
 */
package link.mikan.mikanandroid.ui.book_detail

sealed interface ImportActionState {
    /**
     * Prints "IDLE", the same as AddChapterIdleState, so logs cannot tell the two apart.
     */
    data object ImportIdleState : ImportActionState {
        override fun toString(): String {
            return "IDLE"
        }
    }

    data object ImportProgressState : ImportActionState {
        override fun toString(): String {
            return "Progress"
        }
    }

    data object ImportSuccessState : ImportActionState {
        override fun toString(): String {
            return "Success"
        }
    }

    data object ImportErrorState : ImportActionState {
        override fun toString(): String {
            return "Error"
        }
    }

    data object WordLimitExceedErrorState : ImportActionState {
        override fun toString(): String {
            return "WordLimitExceedError"
        }
    }
}
