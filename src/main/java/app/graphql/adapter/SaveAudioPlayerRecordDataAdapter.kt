package app.graphql.adapter

import app.graphql.SaveAudioPlayerRecordMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Top-level data of the save mutation. It holds exactly one required field.
 */
object SaveAudioPlayerRecordDataAdapter :
    b_2<SaveAudioPlayerRecordMutation.SaveAudioPlayerRecordData> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): SaveAudioPlayerRecordMutation.SaveAudioPlayerRecordData {
        var saveAudioPlayerRecord: SaveAudioPlayerRecordMutation.SaveAudioPlayerRecord? = null

        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> saveAudioPlayerRecord =
                    d_2.d(AudioPlayerRecordIdAdapter, false, 1, null).b(reader, customScalarAdapters)
                else -> break
            }
        }

        // If saveAudioPlayerRecord is absent, the !! throws. An empty response object therefore
        // fails instead of returning null data.
        return SaveAudioPlayerRecordMutation.SaveAudioPlayerRecordData(saveAudioPlayerRecord!!)
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: SaveAudioPlayerRecordMutation.SaveAudioPlayerRecordData
    ) {
        writer.p("saveAudioPlayerRecord")
        d_2.d(AudioPlayerRecordIdAdapter, false, 1, null).a(
            writer,
            customScalarAdapters,
            value.saveAudioPlayerRecord
        )
    }

    /**
     * Any field not named here makes s1 return a non-matching index, which ends the read loop.
     */
    private val RESPONSE_NAMES = listOf("saveAudioPlayerRecord")
}
