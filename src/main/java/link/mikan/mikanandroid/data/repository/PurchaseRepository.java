package link.mikan.mikanandroid.data.repository;

import java.io.Serializable;

/**
 * Holds the relearn summary of the drawer-era relearn choice, written from its calls: how many words
 * stand in each group the dialog offers.
 */
public class PurchaseRepository {
  public static class WordUtils {
    /** Whether the user's own words (their ranks in the local store) number at least that many. */
    public static boolean hasWordsAtLeast(io.realm.Realm realm, int count) {
      int words = 0;
      for (database.UserGeneratedRank rank : realm.where(database.UserGeneratedRank.class).findAll()) words += rank.getWords().size();
      return words >= count;
    }

    public static class RelearnSummary implements Serializable {
      public int perfectCount;
      public int certainCount;
      public int uncertainCount;
      public int unarchivedCount;
      public int todayLearnedCount;
    }
  }
}
