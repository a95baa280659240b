/*
 * Gives each chapter row a mode: normal, editing or selecting.
 */
package app.chapter

/**
 * 各章のモード
 */
enum class ItemMode{
    Normal, Edit, Select
}
