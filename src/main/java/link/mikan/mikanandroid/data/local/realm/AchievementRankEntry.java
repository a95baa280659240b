package link.mikan.mikanandroid.data.local.realm;

/** A rank reached in a category, as the achieved-rank screen reads it: the rank's display name. */
public interface AchievementRankEntry {
    String getDisplayName();
}
