/*
 * Calls onDone at once and synchronously, with no delay or dispatch.
 */
package personalize.toeic.part2

// 加载完成后回调
fun UnitsLoadDone(onDone: () -> Unit) {
    onDone()
}
