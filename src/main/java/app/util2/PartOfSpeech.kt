/*
 * Maps the model layer's part-of-speech enum onto the content layer's enum of the same name,
 * constant by constant, so a value read from the model can be used where the content type is
 * expected.
 */
package app.util2

/**
 * The when is used as the return value and has no else branch, so it must be exhaustive: a new
 * model constant fails compilation until it is mapped here.
 */
fun app.model.PartOfSpeech.toPartOfSpeech(): app.content.PartOfSpeech {
    return when (this) {
        app.model.PartOfSpeech.NOUN -> app.content.PartOfSpeech.NOUN
        app.model.PartOfSpeech.PRONOUN -> app.content.PartOfSpeech.PRONOUN
        app.model.PartOfSpeech.DETERMINER -> app.content.PartOfSpeech.DETERMINER
        app.model.PartOfSpeech.PARTICLE -> app.content.PartOfSpeech.PARTICLE
        app.model.PartOfSpeech.ADJECTIVE -> app.content.PartOfSpeech.ADJECTIVE
        app.model.PartOfSpeech.ADVERB -> app.content.PartOfSpeech.ADVERB
        app.model.PartOfSpeech.AUXILIARY_VERB -> app.content.PartOfSpeech.AUXILIARY_VERB
        app.model.PartOfSpeech.TRANSITIVE_VERB -> app.content.PartOfSpeech.TRANSITIVE_VERB
        app.model.PartOfSpeech.INTRANSITIVE_VERB -> app.content.PartOfSpeech.INTRANSITIVE_VERB
        app.model.PartOfSpeech.VERB -> app.content.PartOfSpeech.VERB
        app.model.PartOfSpeech.IDIOM -> app.content.PartOfSpeech.IDIOM
        app.model.PartOfSpeech.PRE_POSITION -> app.content.PartOfSpeech.PRE_POSITION
        app.model.PartOfSpeech.CONJUNCTION -> app.content.PartOfSpeech.CONJUNCTION
        app.model.PartOfSpeech.INTERJECTION -> app.content.PartOfSpeech.INTERJECTION
        app.model.PartOfSpeech.CLASSIFIER -> app.content.PartOfSpeech.CLASSIFIER
        app.model.PartOfSpeech.OTHER -> app.content.PartOfSpeech.OTHER
        // UNKNOWN__ is folded into OTHER, so a content OTHER may come from either model constant
        // and cannot be told apart afterwards.
        app.model.PartOfSpeech.UNKNOWN__ -> app.content.PartOfSpeech.OTHER
    }
}
