/*
 * Playback speed choices, each pairing a display label with a rate multiplier.
 */
package link.prirovex.mikanandroid.ui.toeic

enum class SpeedOption(
    val text: String,
    val value: Float
) {
    X0_5("0.5x", 0.5f),
    X0_8("0.8x", 0.8f),
    X1_0("1.0x", 1.0f),
    X1_2("1.2x", 1.2f),
    X1_5("1.5x", 1.5f),
}
