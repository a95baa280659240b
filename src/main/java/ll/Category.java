package ll;

import java.util.ArrayList;
import java.util.List;

/**
 * A word book of the drawer home, as the device's Realm store keeps it (written from TopFragment's calls): its ranks,
 * the ranks unlocked, the free words, whether it is paid, bought, for Pro only, mastered, and its subscriptions.
 */
public class Category {
    private int id;
    private String name;
    private String key;
    private int rankCount;
    private int unlockedRank;
    private int freeWordCount;
    private boolean paid;
    private boolean purchased;
    private boolean proOnly;
    private boolean mastered;
    private boolean masteredShown;
    private List<String> subscriptions = new ArrayList<>();

    public Category(int id, String name, String key, int rankCount, int unlockedRank, int freeWordCount, boolean paid, boolean purchased) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.rankCount = rankCount;
        this.unlockedRank = unlockedRank;
        this.freeWordCount = freeWordCount;
        this.paid = paid;
        this.purchased = purchased;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getKey() { return key; }
    public int getRankCount() { return rankCount; }
    public int getUnlockedRank() { return unlockedRank; }
    public int getFreeWordCount() { return freeWordCount; }
    public boolean isPaid() { return paid; }
    public boolean isPurchased() { return purchased; }
    public boolean isProOnly() { return proOnly; }
    public boolean isMastered() { return mastered; }
    public void setMastered(boolean mastered) { this.mastered = mastered; }
    public boolean isMasteredShown() { return masteredShown; }
    public void setMasteredShown(boolean masteredShown) { this.masteredShown = masteredShown; }
    public List<String> getSubscriptions() { return subscriptions; }

    /** The rank the book's rank-up test must reach (written from the Realm-era rank-up test): the ranks unlocked. */
    public int getProgress() { return unlockedRank; }
    public void setUnlockedRank(int unlockedRank) { this.unlockedRank = unlockedRank; }
}
