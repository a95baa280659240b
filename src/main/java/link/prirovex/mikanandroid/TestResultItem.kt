package link.prirovex.mikanandroid

/** Raw resources of the four-choice quiz (written from its caller, ListeningModeLottieImage). */
object TestResultItem {
    /** The Lottie animation shown in place of the question text in listening mode. */
    val listeningModeAnimation: Int get() = R.raw.listening_mode_animation
}
