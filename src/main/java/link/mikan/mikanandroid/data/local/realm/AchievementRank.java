package link.mikan.mikanandroid.data.local.realm;

import link.mikan.mikanandroid.data.local.WordCategory;

/**
 * A rank of a category as the drawer-era Realm keeps it, written from the achieved-rank screen's query
 * (by "category.id" and "rankId") and its display name.
 */
public class AchievementRank implements AchievementRankEntry {
    private WordCategory category;
    private int rankId;
    private String displayName;

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
