/*
 * Injects members into an AudioSheetFragment; AudioPlayerBottomSheetFragment.inject() calls it.
 */
package link.prirovex.mikanandroid.ui.audio;

public interface BottomSheetFragmentInjector {
    void injectBottomSheetFragment(AudioSheetFragment audioSheetFragment);
}
