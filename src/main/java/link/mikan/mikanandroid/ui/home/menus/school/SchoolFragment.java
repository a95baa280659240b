package link.mikan.mikanandroid.ui.home.menus.school;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import link.mikan.mikanandroid.R;
import prefs.RoomEntry;
import prefs.UserPreferences;

/**
 * The drawer's for-school menu, written from its one call (the other menu opens it once the user
 * has joined a room): it lists the rooms the user joined.
 */
public class SchoolFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_school, container, false);
    StringBuilder rooms = new StringBuilder();
    for (RoomEntry room : UserPreferences.Companion.getInstance().getRooms(getActivity())) {
      rooms.append(getString(R.string.text_label_school_room, room.getId())).append('\n');
    }
    ((TextView) view.findViewById(R.id.school_rooms_text_view)).setText(rooms.toString().trim());
    return view;
  }
}
