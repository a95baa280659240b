// RING PLACEHOLDER for src/main/java/link/mikan/mikanandroid/ui/home/TopFragment.java: deleted at the merge
package link.mikan.mikanandroid.ui.home

import androidx.fragment.app.Fragment

open class TopFragment : Fragment()
