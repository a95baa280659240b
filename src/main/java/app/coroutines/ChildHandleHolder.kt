/*
 * Holds one child handle in a field exposed directly to Java.
 */
package app.coroutines

internal class ChildHandleHolder(@JvmField val childHandle: ToeicPart7TestResultUiState) {
}
