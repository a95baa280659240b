package datetime

import java.time.Instant

/** A time in Unix milliseconds as the backend's Time scalar (ISO-8601); written from the audio record store's call. */
fun Long.toUnixMs(): String = Instant.ofEpochMilli(this).toString()
