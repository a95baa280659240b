/*
 * Shows the spring campaign screen and passes the user on to the subscription screen. Opening the
 * screen records through AccountManager that the campaign has been shown. Tapping the start button
 * opens the subscription flow with the source label "SpringCampaign" and no campaign, then closes
 * this screen.
 */
package link.mikan.mikanandroid.ui.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.local.AccountManager;
import link.prirovex.mikanandroid.ui.subscribe.SubscribePrirovexProActivity;
import tracking.ProExplainSource;
import utils.Campaign;

/**
 * スプリングキャンペーン画面
 */
public class SpringCampaignActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SpringCampaignActivity.class);
    }

    @OnClick
    void onClickStartButton() {
        // Finishing after starting the subscription screen keeps the campaign screen off the back
        // stack.
        startActivity(SubscribePrirovexProActivity.Companion.createIntent(this, ProExplainSource.NOT_IMPLEMENTED, "SpringCampaign", null, Campaign.NO_CAMPAIGNS));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spring_campaign);
        ButterKnife.bind(this);

        AccountManager.getInstance().markSpringCampaignShown(this);
    }
}
