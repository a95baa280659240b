package link.prirovex.mikanandroid

/** The state of a data move or sync screen, as their view models publish it (written from their uses). */
enum class MigrationState { BLANK, LOADING, IDEAL, PARTIAL, ERROR }
