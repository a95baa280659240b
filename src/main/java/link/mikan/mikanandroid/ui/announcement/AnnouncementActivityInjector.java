package link.mikan.mikanandroid.ui.announcement;

// Injector for AnnouncementActivity.
public interface AnnouncementActivityInjector {
  /**
   * Sets the announcement list activity's injected fields.
   */
  void inject(AnnouncementActivity activity);
}
