package nl;

import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus;
import ll.Category;

/** A rank of a book in the device's Realm store (written from TopFragment): its number, book, shown name and mastery. */
public class CategoryRank implements NamedRank {
    private int rankId;
    private Category category;
    private String displayName;
    private MasterStatus masterStatus = MasterStatus.not_yet;

    public CategoryRank(int rankId, Category category, String displayName) {
        this.rankId = rankId;
        this.category = category;
        this.displayName = displayName;
    }

    public int getRankId() { return rankId; }
    public Category getCategory() { return category; }
    @Override public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public MasterStatus getMasterStatus() { return masterStatus; }
    public void setMasterStatus(MasterStatus masterStatus) { this.masterStatus = masterStatus; }
}
