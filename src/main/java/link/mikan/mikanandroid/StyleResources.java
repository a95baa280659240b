package link.mikan.mikanandroid;

/** Written from its callers: styles the achievement screens use. */
public final class StyleResources {
  private StyleResources() {}

  public static final int alertDialogTheme = R.style.BookDetailAlertDialogTheme;
}
