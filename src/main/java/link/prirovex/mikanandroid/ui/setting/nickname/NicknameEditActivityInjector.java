package link.prirovex.mikanandroid.ui.setting.nickname;

/**
 * Implemented by the activity component; the component returned by generatedComponent() is cast to this type.
 */
public interface NicknameEditActivityInjector {
  void inject(NicknameEditActivity activity);
}
