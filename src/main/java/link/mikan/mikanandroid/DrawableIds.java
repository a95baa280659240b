package link.mikan.mikanandroid;

/**
 * Drawable ids the code names through this class (shared holder: add fields only).
 */
public final class DrawableIds {
  private DrawableIds() {}

  // book: the close icon of the book index sheet
  public static final int closeIcon = R.drawable.ic_close_book;
}
