/*
 * Wraps a QuestionUnit value, which toString prints as Removed[value].
 */
package app.coroutines2

internal class Removed(@JvmField val value: QuestionUnit) {
    override fun toString(): String = "Removed[$value]"
}
