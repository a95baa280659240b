package calrilio

/** How many more words My words takes before its quota (the result screen's added dialog); 0 without a quota. */
fun AddCalriLioEntity.remainingCount(): Int = quota?.let { it - total } ?: 0
