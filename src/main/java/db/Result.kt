package db

/** The result type the learn API names: Kotlin's Result, as its implementation returns. */
typealias Result<T> = kotlin.Result<T>
