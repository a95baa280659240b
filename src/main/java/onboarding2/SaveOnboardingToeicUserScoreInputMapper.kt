package onboarding2

import app.study.input.SetToeicUserScoreInput as ToeicScoreGoalInput
import app.study.input.ToeicScoreInput
import com.apollographql.apollo3.api.Optional

/**
 * Total is passed as is; listening, reading and the whole current score are wrapped by Optional.presentIfNotNull.
 */
fun SaveOnboardingToeicUserScoreInputApiEntity.toApolloInput() = ToeicScoreGoalInput(
    goal = ToeicScoreInput(
        total = goal.total,
        listening = Optional.presentIfNotNull(goal.listening),
        reading = Optional.presentIfNotNull(goal.reading),
    ),
    current = Optional.presentIfNotNull(
        current?.let {
            // Built only when current is non-null, otherwise null goes to Optional.presentIfNotNull.
            ToeicScoreInput(
                total = it.total,
                listening = Optional.presentIfNotNull(it.listening),
                reading = Optional.presentIfNotNull(it.reading),
            )
        },
    ),
)
