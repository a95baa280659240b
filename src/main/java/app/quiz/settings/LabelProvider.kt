/*
 * Declares how an optional label text and its color are read per Context.
 */
package app.quiz.settings

import android.content.Context

/**
 * ラベル関連の設定
 */
interface LabelProvider {
    fun getLabel(context: Context): String?
    fun getLabelColor(context: Context): Int
}
