package link.mikan.mikanandroid.ui.announcement;

// Injector for AnnouncementDetailActivity.
public interface AnnouncementDetailActivityInjector {
  /**
   * Sets the announcement detail activity's injected fields.
   */
  void inject(AnnouncementDetailActivity activity);
}
