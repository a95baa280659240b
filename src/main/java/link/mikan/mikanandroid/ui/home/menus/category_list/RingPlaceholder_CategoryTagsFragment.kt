// RING PLACEHOLDER for src/main/java/link/mikan/mikanandroid/ui/home/menus/category_list/CategoryTagsFragment.kt: deleted at the merge
package link.mikan.mikanandroid.ui.home.menus.category_list

import androidx.fragment.app.Fragment

class CategoryTagsFragment : Fragment()
