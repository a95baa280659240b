package link.prirovex.mikanandroid;

/**
 * Layouts the view bindings inflate, by the names the bindings use.
 */
public final class LayoutResources {
  private LayoutResources() {}

  public static final int detailPanel = R.layout.detail_panel;
}
