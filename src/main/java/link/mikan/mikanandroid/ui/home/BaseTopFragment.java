package link.mikan.mikanandroid.ui.home;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl;
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.ChapterDataSourceImpl;
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedBookDataSourceImpl;
import ql.BookOutlineRepository;

/**
 * The injecting base of {@link TopFragment} (written from it: it extends BaseTopFragment, which no file holds): once
 * attached, the fragment gets the book sources its fields name, on the app's Firestore and sign-in.
 */
public abstract class BaseTopFragment extends Fragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TopFragment fragment = (TopFragment) this;
        FirebaseFirestore database = FirebaseFirestore.getInstance();
        fragment.bookDataSource = new BookDataSourceImpl(database);
        fragment.userGeneratedBookDataSource = new UserGeneratedBookDataSourceImpl(database, FirebaseAuth.getInstance());
        fragment.bookOutlineRepository = new BookOutlineRepository(fragment.bookDataSource, new ChapterDataSourceImpl(database));
    }
}
