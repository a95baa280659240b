/*
 * Lists the user's notifications from the remote v1 service, shows an empty-state image and text
 * when there are none, and opens NotificationDetailActivity when one is tapped. onCreateView
 * inflates the binding, and onViewCreated loads the list and then adjusts the header for the
 * redesign flag. After the first successful fetch the adapter is kept in loadedAdapter, so a
 * recreated view reattaches it instead of fetching again. Requests live in a CompositeDisposable
 * that is cleared in onDestroyView before the binding is dropped.
 */
package link.mikan.mikanandroid.ui.home.menus.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Notification
import link.mikan.mikanandroid.databinding.FragmentNotificationBinding
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.home.RankDividerDecoration
import link.mikan.mikanandroid.utils.ErrorHandler

/**
 * 通知一覧画面
 */
class NotificationFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: FragmentNotificationBinding? = null
    /**
     * Set only in the success callback, so after a failed request the next view creation fetches
     * again.
     */
    private var loaded: Boolean = false

    /**
     * Outlives the view so that a recreated RecyclerView can show the same items without a network
     * call.
     */
    private var loadedAdapter: NotificationAdapter? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    private fun getBinding() = binding!!

    /**
     * 通知リストの表示状態を切り替える
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        // Exactly one of the two is visible: either the list, or the empty image and text
        // together.
        getBinding().let {
            it.notificationListView.visibility = if (isEmpty) View.GONE else View.VISIBLE
            it.emptyImage.visibility = if (isEmpty) View.VISIBLE else View.GONE
            it.emptyText.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    private fun loadNotifications() {
        getBinding().backButton.setOnClickListener {
            findNavController().navigateUp()
        }

        // Reuse path: it rebinds the kept adapter, takes the empty state from its item count, and
        // returns before any request is made.
        if (loaded) {
            getBinding().notificationListView.addItemDecoration(
                    RankDividerDecoration(requireActivity()))
            getBinding().notificationListView.adapter = loadedAdapter
            updateEmptyState(loadedAdapter?.itemCount == 0)
            return
        }
        // The anonymous subclass runs the base click handling first and then launches the detail
        // screen for the tapped notification.
        val adapter = object : NotificationAdapter(requireActivity()) {
            override fun onNotificationClick(notification: Notification) {
                super.onNotificationClick(notification)
                startActivity(NotificationDetailActivity.createIntent(requireActivity(), notification))
            }
        }
        getBinding().notificationListView.addItemDecoration(
                RankDividerDecoration(requireActivity()))
        getBinding().notificationListView.adapter = adapter
        // The request is sent with the stored auth token, and its result is observed on the main
        // thread so the views can be updated directly; errors go to ErrorHandler and leave loaded
        // false.
        val disposable = PrirovexV1ServiceCreator.getService(requireActivity())
                .getUserNotifications(UserManager.getInstance().getAuthToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userNotificationsResponse ->
                    val notifications = userNotificationsResponse.userNotifications
                    // An empty response only switches to the empty state; nothing is added to the
                    // adapter, so a reused adapter also reports zero items.
                    if (notifications.isEmpty()) {
                        updateEmptyState(true)
                    } else {
                        updateEmptyState(false)
                        adapter.addNotifications(notifications)
                    }
                    loaded = true
                    loadedAdapter = adapter
                }) { throwable -> ErrorHandler.showError(requireActivity(), throwable) }
        disposables.add(disposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with no parent; the fragment attaches the returned root itself.
        binding = FragmentNotificationBinding.inflate(LayoutInflater.from(requireContext()), null, false)

        return getBinding().root
    }

    override fun onDestroyView() {
        // Pending requests are cleared before binding is cleared below; the container stays usable
        // for the next view.
        disposables.clear()

        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadNotifications()

        // In the redesign the root receives the top system inset as padding; otherwise the
        // in-layout title and back button are hidden.
        if (UserManager.getInstance().isRedesign(requireContext())) {
            ViewCompat.setOnApplyWindowInsetsListener(getBinding().root, InsetsListener)
        } else {
            getBinding().title.visibility = View.GONE
            getBinding().backButton.visibility = View.GONE
        }
    }

    private object InsetsListener : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Only the top padding changes, the other sides keep their current padding, and the
            // insets are passed on unconsumed.
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            return insets
        }
    }
}
