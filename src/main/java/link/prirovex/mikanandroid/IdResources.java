package link.prirovex.mikanandroid;

/** The app's view id table (R.id) under the name the view bindings use. */
public class IdResources extends link.mikan.mikanandroid.R.id {
  private IdResources() {}
}
