package link.prirovex.mikanandroid;

/** View ids the screens look up by name; written from the built callers (the ranking menu's switch). */
public final class ViewIds {
  public static final int rankingSwitch = R.id.ranking_switch;

  private ViewIds() {}
}
