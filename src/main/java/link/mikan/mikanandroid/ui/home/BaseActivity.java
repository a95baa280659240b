package link.mikan.mikanandroid.ui.home;

import android.os.Bundle;

import link.mikan.mikanandroid.PrirovexApplication;

/**
 * The injecting base of {@link DrawerActivity} (written from it: it extends BaseActivity, which no file holds): a Hilt
 * activity whose tracker is the application's.
 */
public abstract class BaseActivity extends link.mikan.mikanandroid.ui.word_details.BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((DrawerActivity) this).tracker = PrirovexApplication.from(this).tracker;
        super.onCreate(savedInstanceState);
    }
}
