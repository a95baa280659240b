package link.mikan.mikanandroid.data.repository;

import java.io.Serializable;

/**
 * Holds the relearn summary of the drawer-era relearn choice, written from its calls: how many words
 * stand in each group the dialog offers.
 */
public class PurchaseRepository {
  public static class WordUtils {
    public static class RelearnSummary implements Serializable {
      public int perfectCount;
      public int certainCount;
      public int uncertainCount;
      public int unarchivedCount;
      public int todayLearnedCount;
    }
  }
}
