/*
 * Converts the many four-choice word responses from the API, plus the rank-up word list, into the
 * app's FourChoiceLearnWords model, and replaces quiz choice lists that fail a check. Each mapper
 * copies fields one-to-one into FourChoiceLearnWords.LearnWord, and several then pass the word
 * through fillDistractors, which checks the Japanese choices first and the English choices second.
 * When a side fails, japaneseDecoys or englishDecoys picks a pool by part of speech, and
 * pickDecoys draws three random distinct entries from it before appending the answer. The pools
 * are fixed file-level lists that are only ever read, so no state changes between calls.
 */
package app.study2

import api.learn.FourChoiceLearnGeneratedWords
import api.learn.FourChoiceLearnPersonalizedWords
import api.learn.FourChoiceRecommendedGeneratedWords
import api.learn.FourChoiceRecommendedWords
import api.learn.FourChoicesRecommendedGeneratedWordsFromChapterApiEntity
import api.learn.FourChoicesRecommendedWordsFromChapterApiEntity
import api.learn.FourChoicesRelearnGeneratedWordsApiEntity
import api.learn.FourChoicesRelearnWordsApiEntity
import api.learn.GetFourChoicesStudiedWordsFromBookByDateApiEntity
import api.learn.GetLearnStockedWordsFromBookApiEntity
import api.learn.GetLearnStockedWordsFromChapterApiEntity
import api.learn.GetLearnWordsByWordIdsApiEntity
import app.model.PartOfSpeech
import app.rankup.model.LearnWordList

/** 選択肢が足りない・空・正解を含めて3つしかない場合、品詞ごとの語リストから誤答を補う。 */
fun FourChoiceLearnWords.LearnWord.fillDistractors(): FourChoiceLearnWords.LearnWord {
    // A Japanese choice list is kept only when at least three entries differ from the answer and
    // none is empty. For example, [A, B, C, answer] leaves three entries after the filter and
    // passes, [A, B, answer] leaves two and fails, and [A, "", B, C] fails on the empty entry. The
    // answer does not have to appear in the list for the check to pass.
    val jpOk = japaneseChoices
        .filter { it != japanese }
        .size >= 3 &&
        japaneseChoices.none { it.isEmpty() } &&
        !(japaneseChoices.size == 3 && japaneseChoices.contains(japanese))
    // withJp holds either the untouched word or a copy with rebuilt Japanese choices, and the
    // English step below reads only from it, so that step never undoes the Japanese result.
    val withJp =
        if (jpOk) {
            this
        } else {
            // A failing list is discarded whole rather than topped up. copy keeps every other
            // field and sets japaneseChoices to three random decoys of the same part of speech,
            // with the answer as the last entry.
            copy(japaneseChoices = japaneseDecoys(partOfSpeech, japanese))
        }
    // Same rule as the Japanese check, applied to the English side of withJp. The two sides are
    // judged independently, so one call can replace neither, one or both lists.
    val enOk = withJp.englishChoices.filter { it != withJp.english }.size >= 3 &&
        withJp.englishChoices.none { it.isEmpty() } &&
        !(withJp.englishChoices.size == 3 && withJp.englishChoices.contains(withJp.english))
    return if (enOk) {
        withJp
    } else {
        // Only englishChoices changes here, so a Japanese list rebuilt above is still present in
        // the returned value.
        withJp.copy(englishChoices = englishDecoys(withJp.partOfSpeech, withJp.english))
    }
}

/**
 * Maps a rank-up list word into the quiz model. The part of speech is rebuilt from its raw value
 * through PartOfSpeech.fromRawValue, the stocked flag is copied, and the result always passes
 * through fillDistractors.
 */
fun LearnWordList.LearnWord.toRecord(): FourChoiceLearnWords.LearnWord =
    FourChoiceLearnWords
        .LearnWord(
            id = id,
            english = english,
            japanese = japanese,
            partOfSpeech = PartOfSpeech.fromRawValue(partOfSpeech.rawValue),
            japaneseChoices = japaneseChoices,
            englishChoices = englishChoices,
            audioUrl = audioUrl,
            isStocked = isStocked,
        ).fillDistractors()

/** API の [api.learn.FourChoiceLearnWords] をアプリの [FourChoiceLearnWords] に変換。 */
fun api.learn.FourChoiceLearnWords.toLearnWords(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            // Choices are passed through without fillDistractors, so an empty or short choice list
            // from the API reaches the quiz unchanged. isStocked is copied from the response.
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked,
            )
        },
    )

/**
 * Same pass-through mapping as toLearnWords: the response's isStocked is kept, and the choice
 * lists are neither checked nor replaced.
 */
fun FourChoiceRecommendedWords.toRecommendedWords(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked,
            )
        },
    )

/**
 * Generated words are marked not stocked whatever the response holds. Every word goes through
 * fillDistractors, so any word whose choice list fails the check gets random decoys instead.
 */
fun FourChoiceLearnGeneratedWords.toLearnGeneratedWords(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnGeneratedWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = false,
            ).fillDistractors()
        },
    )

/**
 * Reads from words rather than learnWords. Like the other generated mappers, it fixes isStocked to
 * false and runs fillDistractors on every word.
 */
fun FourChoiceLearnPersonalizedWords.toPersonalizedWords(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        words.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = false,
            ).fillDistractors()
        },
    )

/**
 * isStocked is forced to false and each word is checked by fillDistractors, the same as in
 * toLearnGeneratedWords.
 */
fun FourChoiceRecommendedGeneratedWords.toRecommendedGeneratedWords(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = false,
            ).fillDistractors()
        },
    )

/**
 * Chapter-scoped generated words follow the same rule: isStocked is false, and choices are checked
 * and replaced when they fail.
 */
fun FourChoicesRecommendedGeneratedWordsFromChapterApiEntity.toRecommendedGeneratedWordsFromChapter(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = false,
            ).fillDistractors()
        },
    )

/**
 * Unlike the generated chapter mapper above, this one keeps the response's isStocked and leaves
 * both choice lists exactly as received.
 */
fun FourChoicesRecommendedWordsFromChapterApiEntity.toRecommendedWordsFromChapter(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked,
            )
        },
    )

/**
 * Relearn generated words come from relearnWords. isStocked is fixed to false and fillDistractors
 * runs on each word.
 */
fun FourChoicesRelearnGeneratedWordsApiEntity.toRelearnGeneratedWords(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        relearnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = false,
            ).fillDistractors()
        },
    )

/**
 * Plain relearn words keep isStocked from the response and skip the choice check, so they appear
 * with exactly the server's choices.
 */
fun FourChoicesRelearnWordsApiEntity.toRelearnWords(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        relearnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked,
            )
        },
    )

/**
 * Words studied on a date keep both their stocked flag and their choice lists as sent, with no
 * decoy filling.
 */
fun GetFourChoicesStudiedWordsFromBookByDateApiEntity.toStudiedWordsByDate(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked,
            )
        },
    )

/**
 * Every word from the book's stock list is marked stocked regardless of the response, then checked
 * by fillDistractors.
 */
fun GetLearnStockedWordsFromBookApiEntity.toLearnStockedWordsFromBook(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = true,
            ).fillDistractors()
        },
    )

/**
 * Same as the book version but scoped to a chapter: isStocked is forced to true and the choices
 * are checked.
 */
fun GetLearnStockedWordsFromChapterApiEntity.toLearnStockedWordsFromChapter(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = true,
            ).fillDistractors()
        },
    )

/**
 * Among the API mappers, this is the only one that both keeps the response's isStocked and runs
 * fillDistractors. Its flag therefore comes from the server, while its choices may still be
 * replaced.
 */
fun GetLearnWordsByWordIdsApiEntity.toLearnWordsByWordIds(): FourChoiceLearnWords =
    FourChoiceLearnWords(
        learnWords.map {
            FourChoiceLearnWords.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked,
            ).fillDistractors()
        },
    )

/**
 * Japanese decoy pools, one per part of speech. japaneseDecoys selects one of them and pickDecoys
 * draws from it. Every pool here has more than twenty distinct entries, so three decoys other than
 * the answer are always found.
 */
private val jaNouns = listOf("トラック", "窓口係", "スプレッドシート", "間違い電話", "放浪者", "社員食堂", "祖先", "市場占有率", "最上階の部屋", "展示会", "冬季", "拠点", "宝飾品", "カプセル", "傾向", "社会主義", "議論", "満潮", "航空宇宙", "刑罰", "廃止", "外国為替", "無力", "俗語", "専制君主", "広告看板", "ストライキ参加者", "団体", "包帯", "一片", "潜水艦", "ドーム", "妊娠", "酸性雨", "投げ売り", "悲しみ", "承認", "本流", "花婿", "ピーマン", "短縮", "説得", "要素", "連邦", "修正", "株式", "求人", "倒産", "歩合給", "手綱", "住民", "園芸", "太陽電池", "強調", "回避", "バインダー", "社会学者", "木の枝", "同窓会", "連続", "上昇", "会合", "国家", "小川", "設置", "力量", "羊の肉", "クレジットカード", "超自然のもの", "目印", "スポーツ汎用車", "蛍光ペン", "風景", "業界", "宝石商", "視力", "断食", "曲", "審判員", "住宅", "スモッグ", "はたき", "提携", "袖口", "貸し手", "回路", "性欲", "塊", "通路側の席", "妨害", "服装規則", "伝記", "額", "正確さ", "轟音", "生態系", "小エビ", "保険会社")
private val jaAdjectives = listOf("激しい", "ひどい", "人目を引く", "光る", "説得力のある", "すぐに反応する", "最初の", "大変な", "文体論の", "無地の", "夢見心地にする", "軽蔑する", "表現豊かな", "同盟している", "使いやすい", "息を切らした", "平均的な価格帯の", "礼儀正しい", "統計の", "存在する", "儀式上の", "スパイシーな", "独断的な", "熱のある", "運命づけられた", "上部に", "経験不足の", "臨床の", "思慮を欠く", "見込みのある", "不健康な", "我慢強い", "予知できない", "助言を与える", "弱気の", "理想主義的な", "支払い可能な", "大気の", "危険な", "沿岸の", "自慢して", "献身的な", "きちんとした", "巻き毛の", "低価格帯の", "装甲した", "十分な", "さまざまな", "空いている", "静止した", "やせこけた", "力強い", "税引き前の", "よく売れる", "巨大な", "喜んでいる", "人気のない", "現代の", "肉体労働の", "機能的な", "制限する", "恥ずべき", "寛大な", "永続的な", "たくさんの", "穏やかな", "障害のある", "最適な", "時間ごとの", "交渉余地のある", "長い間の", "一般的な", "手頃な価格の", "有徳の", "変わりやすい", "悲しんでいる", "望ましい", "事実の", "疲れを知らない", "確信のない", "惑星の", "上品な", "立法上の", "潮の", "不満足な", "文字通り", "身元を確認しうる", "本能的な", "涙もろい", "不適当な", "皮肉な", "結果として生じる", "残念な", "高級な", "暗い", "持続的な", "驚嘆した", "支持となる")
private val jaAdverbs = listOf("二国間で", "一時的に", "進行中で", "うまくいけば", "猛烈に", "その後は", "平等に", "普通は", "心から", "〜に関して", "きわめて", "ときどき", "平坦な", "最後には", "別々に", "実質的に", "奇妙に", "代理の", "結果として", "拝啓", "ぼんやりと", "一致して", "浜に", "今すぐに", "ただちに", "混乱して", "はっきりと", "その後", "大雑把に", "逆もまた同様", "残酷に", "上に", "愛想よく", "習慣的に", "〜に従って", "おそらく", "深く", "熱心に", "結局", "著しく", "ほとんど～ない", "すぐに", "同様に", "Aするものは何でも", "隔月に", "中間点で", "その結果", "ほとんど〜ない", "逆に", "文字通り", "まっすぐに", "正確に", "骨を折って", "それに応じて", "最終的に", "時折", "ほぼ", "めったに〜ない", "前もって", "偶然に", "表面上は", "伝える所によれば", "本質的に", "Aから離れて", "故意に", "突然に", "したがって", "近頃は", "その代わりに", "両方とも", "かなり", "頭上に", "それにもかかわらず", "さもなければ", "めったにない", "さらに")
private val jaVerbs = listOf("思い出す", "配分する", "箇条書きにする", "押しつぶす", "参加する", "下に置く", "責任がある", "絞る", "描写する", "分離独立させる", "延ばす", "眺める", "ちびちび飲む", "発行する", "用心する", "より魅力的にする", "活動を休止する", "カタカタ鳴る", "規定する", "転換する", "悩ます", "転ぶ", "現れる", "取ってかわる", "甘くする", "厚くする", "規制する", "高くする", "水を撒き散らす", "再版する", "留学する", "建て直す", "確実にする", "譲歩する", "運営する", "時刻を知らせる", "電源を切る", "活発にする", "明るくする", "左に曲がる", "利用する", "提供する", "送金する", "長くする", "費やす", "麻痺させる", "簡素化する", "服従させる", "予測する", "締める", "実施する", "置き忘れる", "許可する", "母音", "接続を切る", "直面する", "相談する", "あざ笑う", "強める", "魅了する", "公式化する", "履行する", "出荷する", "交流する", "登録する", "〜のせいにする", "住みつく", "位置を与える", "転職する", "断言する", "お世辞を言う", "引っ張る", "並べる", "耐える", "再編する", "小規模化する", "輪でくくる", "競合する", "乗っ取る", "打ち負かす", "接続する", "深く悲しむ", "見積もる", "いじめる", "投げる", "身に着ける", "再編成する", "訂正する", "排出する", "積み立てる", "解雇する", "包む", "再び現れる", "上回る", "説得する", "リスク回避する", "国有化する")
private val jaIdioms = listOf("〜に頼る", "自由の身で", "延期する", "偶然出会う", "故意に", "棚上げする", "遵守する", "逃亡中で", "〜を引き継ぐ", "〜を好む", "〜に敬意を表して", "屈服する", "表す", "よく調べる", "集まる", "気分転換に", "〜の代わりに", "応対する", "〜に立ち寄る", "先に進む", "取り除く", "間近に迫って", "回復させる", "〜の場合に", "分類する", "〜と調和する", "1つおきの", "〜なしで済ませる", "〜に相談する", "的外れの", "〜から利益を得る", "〜を埋め合わせる", "いずれにしても", "降ろす", "当惑して", "〜に従う", "くつろぐ", "停車する", "我慢する", "思い起こさせる", "出発する", "〜を説明する", "考えつく", "却下する", "〜に道を譲る", "〜を使い切る", "阻む", "快復する", "試着する", "中断する", "知らせる", "報われる", "〜に注意する", "解決する", "再考する", "〜を処分する", "道を開く", "なんとしても", "使い切る", "立案する", "隅から隅まで", "除外する", "山のような〜", "ゼロから", "先細りになる", "〜の義務で", "現れる", "〜を代表して", "〜するのを控える", "異彩を放つ", "やあ", "ねえ")
private val jaPrepositions = listOf("真ん中に", "～に加えて", "～のそばに", "～にもかかわらず", "～について", "～のあとに", "～に", "～によって", "～のために", "～から", "～の中に", "～のような", "～の", "～の上に", "そのように", "～へ", "～といっしょに", "～の周りに", "～なので", "～の前に", "～の近くに", "～の下に", "～として", "～の中間に", "～の間（期間）", "～を通りぬけて", "もし～すれば", "～より", "かつて", "～を救う", "～まで", "～の間", "～なしで", "～を横切って", "～以来", "～に反対して", "～の後ろに", "外に", "～の間で", "～に沿って", "～の方へ", "内部で", "すみずみまで", "～以外は", "～の向こうに", "～より下に", "さらに", "〜ごとに", "～を含めて", "の内部に", "の中に", "と異なって", "の方へ", "のそばに（沿って）", "の下に", "を越えて", "の上へ", "上（方）に", "通して", "を除いて（は）", "を経由して", "にもかかわらず", "～につき", "外で", "（2つのもの）の間に", "～のような…", "〜の価値がある", "〜あたり", "～経由で", "～を通してずっと", "～と異なって", "～を考慮すれば", "～なしに", "を横切って", "に沿って", "の外に", "の間に", "のあちこちに", "を通り抜けて", "のそばに", "の間", "のために", "の周りに")
private val jaConjunctions = listOf("そして", "しかし", "または", "どちらか", "～だが", "～するときは必ず", "～でない限り", "～かどうか", "する間に", "…する時はいつも", "…するところはどこでも", "…にもかかわらず", "（…する）かどうか", "…だが", "（その）一方で", "…でない限り", "Sもまた…ない", "…もまた～ない", "もし…ならば", "（なぜなら）～だから", "～するまで", "～を足した", "…であるのに", "だから", "AもBも…ない", "…する間に", "～と…", "…する前に", "…よりも", "…して以来", "…する時に", "…なので", "…だけれども", "かどうか")
/**
 * English decoy pools, separate from the Japanese ones. Draws from the two languages happen
 * independently, so the English and Japanese decoys for the same word need not correspond to each
 * other.
 */
private val englishNouns = listOf("mansion", "poisoning", "importer", "fossil fuels", "emergence", "nationalism", "knob", "volcano", "rage", "citizenship", "sleeper", "space", "clockwork", "swelling", "low pressure", "storage", "auction", "embassy", "ledge", "mobility", "synergy", "applicant", "quest", "feedback", "lorry", "teller", "spreadsheet", "wrong number", "wanderer", "canteen", "ancestry", "market share", "penthouse", "exhibition", "wintertime", "hub", "jewelry", "capsule", "tendency", "socialism", "debate", "high tide", "aerospace", "punishment", "abolition", "forex", "inability", "slang", "tyrant", "billboard", "striker", "association", "bandage", "flake", "submarine", "dome", "pregnancy", "acid rain", "dump", "sorrow", "acceptance", "mainstream", "groom", "green pepper", "contraction", "persuasion", "element", "commonwealth", "modification", "share", "help wanted", "bankruptcy", "commission", "rein", "inhabitant", "gardening", "solar cell", "emphasis", "avoidance", "binder", "sociologist", "bough", "homecoming", "continuity", "gain", "session", "state", "creek", "installation", "competence", "mutton", "plastic card", "supernatural", "landmark", "SUV", "highlighter", "landscape", "sector", "jeweler", "eyesight", "fasting", "tune", "referee", "residence", "smog", "duster", "alliance", "cuff", "lender", "circuit")
private val englishAdjectives = listOf("fiery", "terrible", "high-profile", "shining", "persuasive", "responsive", "initial", "alarming", "stylistic", "plain", "dreamy", "scornful", "expressive", "allied", "handy", "breathless", "middle-range", "courteous", "statistical", "existent", "ceremonial", "spicy", "dogmatic", "feverish", "destined", "on top of", "inexperienced", "clinical", "thoughtless", "prospective", "unhealthy", "patient", "unpredictable", "advisory", "bearish", "idealistic", "payable", "atmospheric", "hazardous", "coastal", "boastful", "dedicated", "awful", "neat", "curly", "low-end", "armored", "sufficient", "diverse", "vacant", "motionless", "skinny", "forceful", "pre-tax", "fast-moving", "enormous", "delighted", "unpopular", "contemporary", "manual", "functional", "restrictive", "scandalous", "tolerant", "perpetual", "innumerable", "easygoing", "challenged", "optimum", "hourly", "negotiable", "longtime", "prevailing", "affordable", "virtuous", "variable", "sorrowful", "preferable", "factual", "tireless", "unsure", "planetary", "tasteful", "legislative", "gigantic", "tidal", "dissatisfied", "literally", "identifiable", "instinctive", "tearful", "improper", "ironical", "consequent", "regrettable", "classy", "shadowy", "sustainable", "amazed", "supportive", "territorial", "inactive", "in-house", "bi-monthly", "silky", "apparent", "gracious", "seasonal", "hind", "inevitable")
private val englishAdverbs = listOf("bilaterally", "temporarily", "under way", "hopefully", "madly", "thereafter", "evenly", "ordinarily", "heartily", "regarding", "extremely", "occasionally", "flat", "eventually", "separately", "virtually", "oddly", "deputy", "consequently", "Dear", "vaguely", "in line with", "ashore", "immediately", "instantly", "in disorder", "decidedly", "subsequently", "broadly", "vice versa", "cruelly", "upward", "pleasantly", "habitually", "pursuant to", "presumably", "supposedly", "profoundly", "keenly", "ultimately", "notably", "barely", "readily", "alike", "afterward", "whatever", "bimonthly", "halfway", "hardly", "literally", "upright", "exactly", "arduously", "accordingly", "approximately", "seldom", "beforehand", "incidentally", "seemingly", "reportedly", "intrinsically", "aloof", "deliberately", "abruptly", "thus", "nowadays", "instead", "both", "rather", "overhead", "nonetheless", "otherwise", "furthermore", "meanwhile", "overtime", "despite", "infinitely")
private val englishVerbs = listOf("recollect", "apportion", "itemize", "squash", "partake", "put down", "liable for", "wring", "describe", "spin off", "defer", "behold", "sip", "issue", "beware", "sex up", "slumber", "clatter", "provide for", "convert", "annoy", "tumble", "emerge", "displace", "sweeten", "thicken", "regulate", "heighten", "splash", "reprint", "study abroad", "rebuild", "ensure", "concede", "administer", "chime", "shut down", "activate", "lighten", "turn left", "avail", "cater", "transfer", "lengthen", "expend", "paralyze", "simplify", "prescribe", "compel", "predict", "zip", "conduct", "misplace", "authorize", "vowel", "go off line", "confront", "confer", "ridicule", "intensify", "fascinate", "formulate", "fulfill", "ship", "interact", "enroll", "attribute", "settle in", "situate", "switch jobs", "assert", "flatter", "haul", "align", "consult", "forbear", "restructure", "downsize", "loop", "cannibalize", "hijack", "defeat", "go on line", "grieve", "estimate", "bully", "cast", "fasten", "put on", "reorganize", "emend", "exhaust", "set aside", "lay off", "envelop", "reappear", "surpass", "convince", "hedge", "nationalize", "incorporate", "turn right", "differentiate", "waver", "endorse", "preserve", "recognize", "flourish", "run errands", "totalize")
private val englishIdioms = listOf("run into", "rely on", "at large", "put off", "come across", "on purpose", "lay aside", "comply with", "on the loose", "succeed to", "go in for", "in honor of", "give in", "stand for", "go over", "get together", "for a change", "in place of", "wait on", "drop in on", "go ahead", "get rid of", "at hand", "turn around", "in case of", "break down", "go with", "every other", "go without", "consult with", "off the mark", "cash in on", "make up for", "at any rate", "drop off", "at a loss", "adhere to", "loosen up", "pull over", "take over", "put up with", "remind", "set forth", "account for", "come up with", "turn down", "give way to", "run short of", "prevent", "pull through", "try on", "hang up", "notify", "pay off", "see to", "iron out", "think twice", "dispose of", "pave the way", "by all means", "wear out", "draw up", "every inch", "rule out", "a pile of", "from scratch", "taper off", "up to", "show up", "on behalf of", "refrain from", "cut a figure", "hi", "say")
private val englishPrepositions = listOf("amid", "besides", "beside", "despite", "about", "after", "at", "by", "for", "from", "in", "like", "of", "on", "so", "to", "with", "around", "because", "before", "near", "over", "under", "as", "between", "during", "into", "through", "if", "than", "once", "save", "until", "while", "without", "across", "since", "against", "behind", "outside", "among", "along", "toward", "inside", "throughout", "except", "beyond", "below", "per", "including", "within", "unlike", "alongside", "beneath", "onto", "above", "via", "worth", "considering", "plus")
private val englishConjunctions = listOf("and", "but", "or", "either", "although", "whenever", "unless", "whether", "while", "wherever", "though", "whereas", "nor", "provided", "because", "until", "plus", "so", "before", "than", "since", "when", "if")

/**
 * Draws up to three decoys from candidates in random order and appends word last. With a large
 * enough pool the result has four entries, and the answer is always at index 3. Candidates equal
 * to word, and repeats of a candidate already taken, are skipped. If fewer than three usable
 * candidates exist, the result is shorter: a pool of [x, word] gives [x, word], and an empty pool
 * gives just [word].
 */
private fun pickDecoys(
    candidates: List<String>,
    word: String,
): List<String> {
    val out = ArrayList<String>()
    // shuffled returns a new, randomly ordered list, so each call draws different decoys and the
    // shared pool keeps its own order.
    for (c in candidates.shuffled()) {
        // The size test comes before the skip test, so the loop ends as soon as the third decoy is
        // added, without scanning the rest of the shuffled pool.
        if (out.size == 3) {
            break
        }
        // The membership test on out is linear but stays cheap, because out never holds more than
        // three items. It stops a pool that repeats a string from yielding the same decoy twice.
        // Comparison is exact string equality, so only an entry identical to the answer is
        // excluded.
        if (c in out || word == c) {
            continue
        }
        out.add(c)
    }
    // The answer is added after the loop, so it never counts toward the three decoys.
    out.add(word)
    return out
}

private fun englishDecoys(
    pos: PartOfSpeech,
    word: String,
): List<String> {
    // Chooses the English pool from the part of speech. Any value without its own branch falls
    // back to the verb pool.
    val pool =
        when (pos) {
            PartOfSpeech.NOUN -> englishNouns
            PartOfSpeech.ADJECTIVE -> englishAdjectives
            PartOfSpeech.ADVERB -> englishAdverbs
            PartOfSpeech.VERB -> englishVerbs
            PartOfSpeech.IDIOM -> englishIdioms
            PartOfSpeech.PRE_POSITION -> englishPrepositions
            PartOfSpeech.CONJUNCTION -> englishConjunctions
            else -> englishVerbs
        }
    // The answer is passed so that pickDecoys can exclude it from the draw and append it as the
    // final entry.
    val list = pickDecoys(pool, word)
    list.toMutableList().add(word)
    return list
}

private fun japaneseDecoys(
    pos: PartOfSpeech,
    word: String,
): List<String> {
    // Mirrors englishDecoys with the Japanese pools, including the fallback to the verb pool for
    // parts of speech that have no pool of their own.
    val pool =
        when (pos) {
            PartOfSpeech.NOUN -> jaNouns
            PartOfSpeech.ADJECTIVE -> jaAdjectives
            PartOfSpeech.ADVERB -> jaAdverbs
            PartOfSpeech.VERB -> jaVerbs
            PartOfSpeech.IDIOM -> jaIdioms
            PartOfSpeech.PRE_POSITION -> jaPrepositions
            PartOfSpeech.CONJUNCTION -> jaConjunctions
            else -> jaVerbs
        }
    // The returned list is pickDecoys' result, with three decoys followed by the answer.
    val list = pickDecoys(pool, word)
    list.toMutableList().add(word)
    return list
}
