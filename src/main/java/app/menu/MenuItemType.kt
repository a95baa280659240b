/*
 * Lists the five menu cell kinds that MenuScreen's click dispatch switches on.
 */
package app.menu

// メニューセルの種別。タップ時に呼ぶリスナーはこの種別で決まる。
enum class MenuItemType {
        SCHOOL,
        SETTING,
        ANNOUNCEMENT,
        FAQ,
        DEBUG
    }
