/*
 * Book tag made of an id, a ulid and a name, each defaulting to an empty string.
 */
package app.home.model

data class BookTag(
    val id: String = "",
    val ulid: String = "",
    val name: String = "",
) {
    /**
     * These are fixed tags with preset ids and display names, and their ulid is left empty.
     */
    companion object {
        val toeicTag = BookTag("Qm9va1RhZzowMUZRMTBSNUE1V0ZIMEpEWkNIRzJEMzVaMQ==", "", "TOEIC®")
        val ixsanexTag = BookTag("Qm9va1RhZzowMUZTUktLWkpGTjRBR0FaUzFYNTQyMFlWMg==", "", "英検®")
        val dailyConversationTag = BookTag(
            "Qm9va1RhZzowMUdSMzlNQThXTkg4U1dXQ1FYRzAyMjlYWg==",
            "",
            "日常英会話"
        )
    }
}
