package link.prirovex.mikanandroid.ui.audio;

import J2.a_2;

import link.prirovex.mikanandroid.IdResources;

public class AudioPlayerDependencies {
    /**
     * Builds the navigation direction object for the audio player action id. It carries no
     * arguments.
     */
    public static J2.y_2 provideDependencies() {
        return new a_2(IdResources.audioPlayerAction);
    }
}
