package link.mikan.mikanandroid.data.user

/** The kind of account the pro explain picks its banner by (written from its calls). */
enum class AccountType {
    NONE,
    IXSANEX,
}
