package link.mikan.mikanandroid.player.service;

// Injector for AudioService.
public interface AudioServiceInjector {
  /**
   * Sets the audio service's injected fields.
   */
  void inject(AudioService service);
}
