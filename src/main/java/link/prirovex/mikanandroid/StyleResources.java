package link.prirovex.mikanandroid;

/** Style resources the dialogs name through this class. */
public final class StyleResources {
  private StyleResources() {}

  public static final int bottomSheetDialogTheme = link.mikan.mikanandroid.R.style.HomeBottomSheetDialogTheme;
}
