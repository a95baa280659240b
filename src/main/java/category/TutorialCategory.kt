package category

/** A category picked during the tutorial, by the id it is stored under (written from the pro explain view model's call). */
data class TutorialCategory(val id: Int) {
    companion object {
        fun fromId(id: Int): TutorialCategory = TutorialCategory(id)
    }
}
