package onboarding2

import app.study.input.ToeicScoreGoalInput
import app.study.input.ToeicScoreInput
import f4.E_2

/**
 * Total is passed as is; listening, reading and the whole current score are wrapped by E_2.a.a.
 */
fun SaveOnboardingToeicUserScoreInputApiEntity.toApolloInput() = ToeicScoreGoalInput(
    goal = ToeicScoreInput(
        total = goal.total,
        listening = E_2.a.a(goal.listening),
        reading = E_2.a.a(goal.reading),
    ),
    current = E_2.a.a(
        current?.let {
            // Built only when current is non-null, otherwise null goes to E_2.a.a.
            ToeicScoreInput(
                total = it.total,
                listening = E_2.a.a(it.listening),
                reading = E_2.a.a(it.reading),
            )
        },
    ),
)
