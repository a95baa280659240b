package link.prirovex.mikanandroid;

/**
 * Styleable attribute sets of the app's custom views, written from their callers. BOTTOM_DIALOG_SPINNER
 * (BottomDialogSpinner): index 0 the string-array of the items, 1 the initially selected index, 2 the
 * dialog title; the ids are declared in this order (res/values/attrs_home.xml), so the set is sorted.
 */
public final class DeckAttributes {
  private DeckAttributes() {}

  public static final int[] BOTTOM_DIALOG_SPINNER = {
      R.attr.spinnerItems, R.attr.spinnerSelectedIndex, R.attr.spinnerTitle
  };

  /** SwipeDeck: the card stack's attributes (res/values/attrs_learn.xml), read by index. */
  public static final int[] SwipeDeck = {
      R.attr.deckCardGravity, R.attr.deckCardSpacing, R.attr.deckMaxVisible, R.attr.deckOpacityEnd,
      R.attr.deckRenderAbove, R.attr.deckRenderBelow, R.attr.deckRotation
  };
}
