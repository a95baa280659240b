/*
 * Injects members into an AudioPlayerBottomSheet; HiltBottomSheetFragment.inject() calls it.
 */
package link.prirovex.mikanandroid.ui.audio;

public interface BottomSheetBaseInjector {
    void injectBottomSheetBase(AudioPlayerBottomSheet audioPlayerBottomSheet);
}
