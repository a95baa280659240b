package personalize2

/** The check-in dialog's base (none in personalize2): the personalize sheets' base, whose view models are the host activity's. */
typealias BaseDialogFragment = onboarding3.BaseBottomSheetDialogFragment
