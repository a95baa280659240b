package nl;

/** A rank with the name the drawer home shows for it (written from TopFragment). */
public interface NamedRank {
    String getDisplayName();
}
