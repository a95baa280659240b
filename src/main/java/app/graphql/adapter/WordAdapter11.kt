package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import app.study.input.PartOfSpeech
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes the word fields of the studied-words query result; the field order here must
 * match the indices used in fromJson.
 */
object WordAdapter11 : Adapter<GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "english",
        "japanese",
        "partOfSpeech",
        "audioUrl",
        "japaneseChoices",
        "englishChoices",
        "proficiency",
        "isStocked"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord {
        // Every field starts null so a missing required key fails at construction rather than
        // yielding a default.
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var japaneseChoices: List<String>? = null
        var englishChoices: List<String>? = null
        var proficiency: GetBrimeTecStudiedWordsFromBookByDateQuery.WordProficiency? = null
        var isStocked: Boolean? = null
        while (true) {
            // selectName returns the index of the next key in RESPONSE_NAMES; any other result
            // ends the object and leaves the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl is the only string allowed to be null, so it uses the nullable adapter
                // and skips the non-null assertion.
                4 -> audioUrl = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> japaneseChoices =
                    Adapters.a(Adapters.StringAdapter).fromJson(reader, customScalarAdapters)

                6 -> englishChoices =
                    Adapters.a(Adapters.StringAdapter).fromJson(reader, customScalarAdapters)

                // Proficiency is a nullable nested object read by ProficiencyHolderAdapter.
                7 -> proficiency = Adapters.b(Adapters.d(ProficiencyHolderAdapter, false))
                    .fromJson(reader, customScalarAdapters)

                8 -> isStocked = Adapters.BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A required key absent from the response throws a NullPointerException at the matching
        // assertion below.
        return GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            japaneseChoices = japaneseChoices!!,
            englishChoices = englishChoices!!,
            proficiency = proficiency,
            isStocked = isStocked!!
        )
    }

    /**
     * Writes keys in the same order as RESPONSE_NAMES.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord
    ) {
        writer.name("id")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("english")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
        writer.name("audioUrl")
        Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("japaneseChoices")
        Adapters.a(Adapters.StringAdapter).toJson(writer, customScalarAdapters, value.japaneseChoices)
        writer.name("englishChoices")
        Adapters.a(Adapters.StringAdapter).toJson(writer, customScalarAdapters, value.englishChoices)
        writer.name("proficiency")
        Adapters.b(Adapters.d(ProficiencyHolderAdapter, false)).toJson(writer, customScalarAdapters, value.proficiency)
        writer.name("isStocked")
        Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }
}
