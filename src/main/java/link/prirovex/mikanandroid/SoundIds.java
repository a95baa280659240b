package link.prirovex.mikanandroid;

/** Written from its callers: the sound effects the rank-up test's countdown (app/countdown/CountDown) plays (raw resources). */
public final class SoundIds {
  private SoundIds() {}

  public static final int countDownTick = R.raw.count_down_tick;
  public static final int countDownStart = R.raw.count_down_start;
}
