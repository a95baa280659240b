package link.prirovex.mikanandroid.ui.published_book_list;

import link.mikan.mikanandroid.ui.published_book_list.PublishedBookListScreenFragment;

/**
 * Implemented by the object that generatedComponent() returns; BaseHiltFragment.inject casts to this type.
 */
public interface PublishedBookListFragmentInjector {
	/**
	 * Called at most once per fragment instance, from BaseHiltFragment.inject.
	 */
	void inject(PublishedBookListScreenFragment fragment);
}
