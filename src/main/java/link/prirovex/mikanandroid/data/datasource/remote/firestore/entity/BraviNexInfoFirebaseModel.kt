/*
 * Pairs an integer progress with a status text, both defaulted.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

data class BraviNexInfoFirebaseModel(
  val progress: Int = 0,
  val status: String = ""
)
