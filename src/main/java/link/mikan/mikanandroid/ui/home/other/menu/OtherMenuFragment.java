package link.mikan.mikanandroid.ui.home.other.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.home.menus.other.OtherFragment;

/**
 * The drawer's "other" entry (written from DrawerActivity, which places it in its container): the other menu is
 * {@link OtherFragment}, a platform fragment, so this holds it in its own frame.
 */
public class OtherMenuFragment extends Fragment {
    private OtherFragment menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.other_menu_container);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        menu = new OtherFragment();
        requireActivity().getFragmentManager().beginTransaction().replace(R.id.other_menu_container, menu).commit();
    }

    @Override
    public void onDestroyView() {
        if (menu != null && !requireActivity().isFinishing()) {
            requireActivity().getFragmentManager().beginTransaction().remove(menu).commitAllowingStateLoss();
        }
        menu = null;
        super.onDestroyView();
    }
}
