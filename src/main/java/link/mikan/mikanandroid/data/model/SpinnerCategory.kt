package link.mikan.mikanandroid.data.model

import link.mikan.mikanandroid.R

/**
 * The level list the onboarding spinner shows for a purpose (one entry per [Genre], same names);
 * levelsResId 0 means the purpose has no levels to pick. Written from its caller, app/reminder/SpinnerContent.kt.
 * The lists follow the level order of OnboardingViewModel.getLevelForGenre.
 */
enum class SpinnerCategory(val levelsResId: Int) {
    NONE(0),
    JUNIOR(R.array.onboard_levels_junior),
    HIGH_SCHOOL(R.array.onboard_levels_deviation),
    JUKEN(R.array.onboard_levels_deviation),
    TOEIC(R.array.onboard_levels_toeic),
    TOEFL(R.array.onboard_levels_ibt),
    IXSANEX(R.array.onboard_levels_ixsanex),
    GRE(R.array.onboard_levels_ibt),
    BUSINESS(R.array.onboard_levels_cefr_j),
    CONVERSATION(R.array.onboard_levels_conversation),
    HOBBY(0),
}
