package link.prirovex.mikanandroid;

/** The build's constants, written from their readers (the quiz screen picks its URL by BUILD_ENV). */
public final class BuildConfig {
  private BuildConfig() {}
  public static final app.util.BuildEnvironment BUILD_ENV = app.util.BuildEnvironment.PRD;
}
