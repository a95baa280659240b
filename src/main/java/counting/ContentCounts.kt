package counting

import content.ContentChild

// The question counts under a contents node (written from the practice book detail's calls): a
// part carries its question count and answered count in the slots the view model fills
// (orderNumber, playbackSeconds); nested nodes add theirs.

fun countTotal(children: List<ContentChild>): Int =
    children.sumOf { (it.part?.orderNumber ?: 0) + (it.node?.children?.let(::countTotal) ?: 0) }

fun countCompleted(children: List<ContentChild>): Int =
    children.sumOf { (it.part?.playbackSeconds ?: 0) + (it.node?.children?.let(::countCompleted) ?: 0) }
