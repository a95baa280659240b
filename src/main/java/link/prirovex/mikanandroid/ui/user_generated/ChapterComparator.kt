/*
 * Orders chapters newest first by swapping the arguments of compareValues on createdAt.
 */
package link.prirovex.mikanandroid.ui.user_generated

import link.prirovex.mikanandroid.domain.entity.Chapter

internal class ChapterComparator : Comparator<Chapter> {
    override fun compare(o1: Chapter, o2: Chapter): Int {
        return compareValues(o2.createdAt, o1.createdAt)
    }
}
