/*
 * Orders string pairs by their second value only, so pairs with equal second values compare as
 * equal.
 */
package link.mikan.mikanandroid.ui.home.menus.setting

import kotlin.comparisons.compareValues

class ActivityLabelComparator : Comparator<Pair<String,String>> {
	override fun compare(o1: Pair<String, String>?, o2: Pair<String, String>?): Int {
		return compareValues(o1!!.second, o2!!.second)
	}
}
