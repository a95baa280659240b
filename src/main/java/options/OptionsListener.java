package options;

/**
 * A listener for option changes and actions.
 */
public interface OptionsListener {
  /**
   * Callbacks for option changes; all five must be implemented.
   */
  void onSaveClicked();

  void onCancelClicked();

  void onTitleChanged(String title);

  void onEnabledChanged(boolean isEnabled);

  void onReset();
}
