/*
 * Declares reads of X and Y scale factors, a mode and an enabled flag.
 */
package app.quiz.settings

import android.content.Context

/**
 * スケール関連の設定
 */
interface ScaleSettings {
    fun getScaleX(context: Context): Float
    fun getMode(context: Context): Int
    fun isEnabled(context: Context): Boolean
    fun getScaleY(context: Context): Float
}
