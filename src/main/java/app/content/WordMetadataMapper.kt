/*
 * Turns a local database row into the WordMetadata model by copying each field under the same
 * name.
 */
package app.content

import link.prirovex.mikanandroid.data.datasource.local.db.entity.WordMetadataLocalModel

/**
 * japaneseText is not passed here, so every result carries the default empty string whatever the
 * row holds; all other fields, nulls included, pass through unchanged.
 */
fun WordMetadataLocalModel.toWordMetadata() = WordMetadata(
    bookId = bookId,
    chapterId = chapterId,
    englishText = englishText,
    nuanceSentence = nuanceSentence,
    sampleSentenceEn1 = sampleSentenceEn1,
    sampleSentenceEn1HighlightedWord = sampleSentenceEn1HighlightedWord,
    sampleSentenceJa1 = sampleSentenceJa1,
    sampleSentenceEn2 = sampleSentenceEn2,
    sampleSentenceEn2HighlightedWord = sampleSentenceEn2HighlightedWord,
    sampleSentenceJa2 = sampleSentenceJa2,
    originTitle = originTitle,
    originDescription = originDescription,
    wordWithSameOriginTitle = wordWithSameOriginTitle,
    wordWithSameOriginDescription = wordWithSameOriginDescription,
    synonym1En = synonym1En,
    synonym1Ja = synonym1Ja,
    synonym2En = synonym2En,
    synonym2Ja = synonym2Ja,
    synonym3En = synonym3En,
    synonym3Ja = synonym3Ja,
)
