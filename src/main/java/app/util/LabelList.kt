package app.util

import app.content.PartOfSpeech

// written from BookDetailList.kt's call (no file held it): a word's part of speech as the labels its row
// shows, the Japanese names PartOfSpeech reads (fromJapaneseText).
fun PartOfSpeech.toLabelList(): List<String> =
    listOf("名詞", "形容詞", "副詞", "動詞", "熟語", "前置詞", "接続詞", "その他").filter { PartOfSpeech.fromJapaneseText(it) == this }
