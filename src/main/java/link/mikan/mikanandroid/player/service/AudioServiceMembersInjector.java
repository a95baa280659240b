package link.mikan.mikanandroid.player.service;

import F1.K_2;

public final class AudioServiceMembersInjector {
  /**
   * Stores the supplied playbackManager into the service's player field.
   */
  public static void injectPlaybackManager(AudioService instance, K_2 playbackManager) {
    instance.player = playbackManager;
  }
}
