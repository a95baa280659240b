/*
 * Supplies the settings snapshot that a card session starts with.
 */
package app.brimetec

import app.learning.BrimeTecSettingData

interface BrimeTecStateProvider {
    fun provide(): BrimeTecSettingData
}
