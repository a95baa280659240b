/*
 * Shows the register-school layout and opens SelectPrefectureActivity when its register button is
 * clicked. View bindings are made in onCreateView and released in b2.
 */
package link.prirovex.mikanandroid.ui.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.setting.SelectPrefectureActivity;

public class RegisterSchoolFragment extends Fragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_school, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void b2() {
        // Only onCreateView sets unbinder, so this path relies on that having run first, and
        // unbinding a second time throws.
        super.b2();
        unbinder.unbind();
    }

    @OnClick
    void onClickRegisterButton() {
        startActivity(SelectPrefectureActivity.createIntent(G0()));
    }
}
