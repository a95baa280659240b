package link.mikan.mikanandroid;

/** Written from its callers: the sound effects the achievement screens play (raw resources). */
public final class SoundIds {
  private SoundIds() {}

  public static final int achievement = R.raw.achievement;
}
