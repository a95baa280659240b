/*
 * Reads the bundled city.csv asset and returns the cities of one prefecture, each comma-separated
 * line becoming a City.
 */
package geo

import android.content.Context
import app.util.Logger

data class City(
	val id: Int,
	val name: String
) {
	companion object {
		fun loadCitiesByPrefecture(
			context: Context,
			prefectureId: Int
		): List<City> {
			val assets = context.resources.assets

			val cities = mutableListOf<City>()

			try {
				// Columns: city id, prefecture id, city name
				assets.open("city.csv").bufferedReader().useLines { lines ->
					lines.forEach { line ->
						val parts = line.split(",")
						// Parsed on every line before filtering, so one malformed line throws and
						// ends the scan.
						val localPrefectureId = parts[1].toInt()

						if (localPrefectureId == prefectureId) {
							val localCityId = parts[0].toInt()
							val cityName = parts[2]
							cities += City(localCityId, cityName)
						}
					}
				}
			} catch (e: Throwable) {
				Logger.error("City: loadAllCitiesByPrefecture / $e")
			}

			// After an error, holds only the cities matched before it.
			return cities
		}
	}
}
