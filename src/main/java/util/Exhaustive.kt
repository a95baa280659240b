package util

/**
 * Written from its caller (MyPageFragment): used after a `when` as a statement, it makes the
 * `when` an expression, so the compiler demands a branch for every case.
 */
val <T> T.exhaustive: T
    get() = this
