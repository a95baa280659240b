/*
 * Hilt_AudioService casts its generated component to this type and calls inject from onCreate.
 */
package link.mikan.mikanandroid.player.service;

import link.prirovex.mikanandroid.player.service.AudioService;

// Injector for AudioService.
public interface AudioServiceInjector {
  void inject(AudioService service);
}
