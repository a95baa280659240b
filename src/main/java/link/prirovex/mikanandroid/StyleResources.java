package link.prirovex.mikanandroid;

/**
 * Style ids the code names through this class (shared holder: add fields only).
 */
public final class StyleResources {
  private StyleResources() {}

  // book: bottom sheets of the book detail screen (book index)
  public static final int bottomSheetDialogTheme = R.style.BookBottomSheetDialogTheme;
  // bookdetail: the download-size sheet
  public static final int bottomSheetDialogStyle = R.style.BookDetailBottomSheetDialogTheme;
  // bookdetail: the duplicated-words dialog
  public static final int alertDialogTheme = R.style.BookDetailAlertDialogTheme;
}
