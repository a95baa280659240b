/*
 * Injects members into an AudioPlayerFragment; HiltFragment.inject() calls it.
 */
package link.prirovex.mikanandroid.ui.audio;

public interface AudioPlayerFragmentInjector {
    void injectAudioPlayerFragment(AudioPlayerFragment audioPlayerFragment);
}
