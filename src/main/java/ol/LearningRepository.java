package ol;

import android.content.Context;

import io.realm.Realm;

/** The drawer home's learning records (written from TopFragment's construction of its presenter): the store, its access and the screen's context. */
public class LearningRepository {
    private final Realm realm;
    private final LearningDao dao;
    private final Context context;

    public LearningRepository(Realm realm, LearningDao dao, Context context) {
        this.realm = realm;
        this.dao = dao;
        this.context = context;
    }

    public Context getContext() { return context; }
}
