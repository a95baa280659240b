package link.prirovex.mikanandroid;

/** The build's constants, written from their readers (the quiz screen picks its URL by BUILD_ENV; the category tags tell this app's own categories by APPLICATION_ID). */
public final class BuildConfig {
  private BuildConfig() {}
  public static final app.util.BuildEnvironment BUILD_ENV = app.util.BuildEnvironment.PRD;
  public static final String APPLICATION_ID = "link.prirovex.mikanandroid";
}
