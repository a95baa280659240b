package link.prirovex.mikanandroid.ui.personalize;

/**
 * Injection entry point that takes PersonalizeBottomSheetDialog, the subclass the bottom-sheet base casts itself
 * to.
 */
public interface PersonalizeBottomSheetComponent {
    void injectPersonalizeBottomSheet(PersonalizeBottomSheetDialog scopedBottomSheet);
}
