/*
 * Reads every line of the bundled prefecture.csv asset into a Prefecture list, logging rather than
 * throwing on any read or parse error.
 */
package geo

import android.content.Context
import app.util.Logger

data class Prefecture(
	val id: Int,
	val name: String
) {
	companion object {
		fun loadAllPrefectures(context: Context): List<Prefecture> {
			val assets = context.resources.assets

			val prefectures = mutableListOf<Prefecture>()

			try {
				assets.open("prefecture.csv").bufferedReader().use { reader ->
					reader.forEachLine { line ->
						val parts = line.split(",")
						val id = parts[0].toInt()
						// The name comes from the third column; the second column is ignored.
						val name = parts[2]
						prefectures += Prefecture(id, name)
					}
				}
			} catch (e: Throwable) {
				Logger.error("Prefecture: loadAllPrefectures / $e")
			}

			return prefectures
		}
	}
}
