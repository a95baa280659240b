package ticker

/**
 * A setting value as the event tracker records it. Written from its callers (exercise analytics),
 * which send the text unchanged; no other transformation is known.
 */
val String.wrapTickerString: String
    get() = this
