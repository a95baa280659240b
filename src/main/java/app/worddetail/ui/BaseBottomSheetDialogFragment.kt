package app.worddetail.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The base of the book detail's bottom sheets (written from its subclasses: the prepare and rank-up sheets). */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
