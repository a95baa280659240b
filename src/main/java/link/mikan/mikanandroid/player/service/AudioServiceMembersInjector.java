/*
 * Sets the service's player field to the given ExoPlayer by plain assignment; no other setup
 * happens.
 */
package link.mikan.mikanandroid.player.service;

import androidx.media3.exoplayer.ExoPlayer;
import link.prirovex.mikanandroid.player.service.AudioService;

public final class AudioServiceMembersInjector {
  public static void injectPlaybackManager(AudioService instance, ExoPlayer playbackManager) {
    instance.player = playbackManager;
  }
}
