package json.writer

object PathBuilder {
    /**
     * Only the first depth entries are read. Scope codes other than 1 to 5 add nothing.
     */
    fun buildPath(
        depth: Int,
        stack: IntArray,
        pathNames: Array<String?>,
        pathIndices: IntArray,
    ): List<Any> = ArrayList<Any>().apply {
        for (i in 0 until depth) {
            // Scopes 1 and 2 add their index, scopes 3 to 5 their name if one is set.
            when (stack[i]) {
                1, 2 -> add(pathIndices[i])
                3, 4, 5 -> {
                    pathNames[i]?.let { add(it) }
                }
            }
        }
    }
}
