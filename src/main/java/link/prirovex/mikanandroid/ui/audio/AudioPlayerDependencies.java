/*
 * Builds navigation directions for the action IdResources.actionToAudioPlayer, carrying no
 * arguments.
 */
package link.prirovex.mikanandroid.ui.audio;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import link.prirovex.mikanandroid.IdResources;

public class AudioPlayerDependencies {
    public static NavDirections provideDependencies() {
        return new ActionOnlyNavDirections(IdResources.actionToAudioPlayer);
    }
}
