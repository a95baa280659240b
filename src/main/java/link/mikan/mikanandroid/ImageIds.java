package link.mikan.mikanandroid;

/**
 * Image (drawable) ids the code names through this class.
 */
public final class ImageIds {
  private ImageIds() {}

  // subscribe: the purchase screen's mascot
  public static final int mukeo_default = R.drawable.mukeo_default;
  public static final int mukeo_campaign = R.drawable.mukeo_campaign;
}
