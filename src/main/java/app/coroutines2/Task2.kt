package app.coroutines2

import app.coroutines.classSimpleName
import app.coroutines.hexAddress

/**
 * An operation performed on a given object, returning its result.
 */
public abstract class Task2 {
    /**
     * Identity-based text: the class simple name and the object's address, not the task's state.
     */
    override fun toString(): String =
        "${classSimpleName(this)}@${hexAddress(this)}"

    /**
     * target may be null, and the result is handed back to the caller.
     */
    public abstract fun perform(target: Any?): Any?
}
