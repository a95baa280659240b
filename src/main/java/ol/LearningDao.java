package ol;

import io.realm.Realm;

/** The drawer home's access to the device's learning records (written from TopFragment's construction of its presenter). */
public class LearningDao {
    private final Realm realm;

    public LearningDao(Realm realm) {
        this.realm = realm;
    }

    public Realm getRealm() { return realm; }
}
