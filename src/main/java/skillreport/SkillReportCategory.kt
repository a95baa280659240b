package skillreport

/**
 * One category row of a skill check's report (written from its one user, SkillCheckState, which
 * only holds a list of them; no file reads a member yet).
 */
class SkillReportCategory
