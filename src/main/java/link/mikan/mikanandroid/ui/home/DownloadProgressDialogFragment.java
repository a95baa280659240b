package link.mikan.mikanandroid.ui.home;

import link.mikan.mikanandroid.data.local.WordCategory;
import ll.Category;

/** The download progress dialog as the drawer home opens it (TopFragment): DLProgressDialogFragment for a book of the device's store. */
public class DownloadProgressDialogFragment extends DLProgressDialogFragment {
    public static DownloadProgressDialogFragment newInstance(Category category, int rankId, int wordCount) {
        DownloadProgressDialogFragment fragment = new DownloadProgressDialogFragment();
        WordCategory wordCategory = new WordCategory(category.getName(), category.getId(), category.getName(), category.getKey(), 0, category.getFreeWordCount());
        fragment.setArguments(DLProgressDialogFragment.newInstance(wordCategory, rankId, wordCount).getArguments());
        return fragment;
    }
}
