package util

/** Whether a value is present; AudioRepositoryImpl checks a response's book with it. Written from its caller. */
fun Any?.isNotNull(): Boolean = this != null
