package link.mikan.mikanandroid.ui.home.menus.category_list

import androidx.fragment.app.Fragment

/** The base of the drawer's category screens (written from CategoryTagsFragment, which adds all it does). */
open class CategoryBaseFragment : Fragment()
