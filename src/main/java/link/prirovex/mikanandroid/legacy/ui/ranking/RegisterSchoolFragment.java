/*
 * Shows the register-school layout, whose button starts the activity built by
 * SelectPrefectureActivity.createIntent. ButterKnife.bind in onCreateView wires that button and
 * returns the Unbinder that b2 releases after calling super; unbinding twice throws, so that
 * release must happen once per created view.
 */
package link.prirovex.mikanandroid.legacy.ui.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.ui.SelectPrefectureActivity;

public class RegisterSchoolFragment extends Fragment {

	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_school, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override public void b2() {
		super.b2();
		unbinder.unbind();
	}

	@OnClick(R.id.register_button) void onClickRegisterButton() {
		Intent intent = SelectPrefectureActivity.createIntent(G0());
		startActivity(intent);
	}
}
