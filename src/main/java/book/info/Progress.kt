package book.info

import link.prirovex.mikanandroid.graphql.common.AuthorInfo
import link.prirovex.mikanandroid.graphql.common.LinkInfo

// Written from their callers (GraphMappers, GetBookDetailInfoApiEntity, GetBookDetailInfoEntity).

/** A chapter's study progress. */
data class ChapterProgress(val isMastered: Boolean, val isLocked: Boolean, val proficiencies: List<AuthorInfo>)

/** A book's study progress; lastStudiedAt is the server's time string. */
data class ReadingProgress(val proficiencies: List<LinkInfo>, val isMastered: Boolean, val lastStudiedAt: String)
