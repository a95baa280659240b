package link.mikan.mikanandroid.ui;

// Injector for InfoDialogFragment.
public interface BottomSheetFragmentInjector {
  /**
   * Sets the dialog fragment's injected fields.
   */
  void inject(InfoDialogFragment fragment);
}
