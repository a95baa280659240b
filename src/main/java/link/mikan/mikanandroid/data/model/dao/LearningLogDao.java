package link.mikan.mikanandroid.data.model.dao;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import link.mikan.mikanandroid.data.model.LearningLog;

/** Reads the device's learning logs (written from the history pager's call). */
public final class LearningLogDao {
    private LearningLogDao() {}

    public static List<LearningLog> findAll() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return new ArrayList<>(realm.copyFromRealm(realm.where(LearningLog.class).findAll()));
        }
    }
}
