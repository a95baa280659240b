/*
 * Shows the audio player screen in a ComposeView, backed by a view model scoped to the activity
 * rather than the fragment. onCreate does three things: it registers a back handler, feeds
 * connectivity changes into the view model and starts loading from the navigation arguments.
 * onResume calls initLoadIfNeeded with the same arguments. onDestroyView calls pauseIfNeed.
 */
package link.prirovex.mikanandroid.ui.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import link.mikan.mikanandroid.ConnectivityLiveData
import link.prirovex.mikanandroid.ResourceIds

/**
 * Fragment for displaying audio book player screen.
 */
class AudioPlayerFragment : HiltFragment() {

    private val viewModel: AudioPlayerViewModel by activityViewModels()

    private val args: AudioPlayerFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The handler is tied to this fragment's lifecycle. Resources are released before popping
        // because the activity-scoped view model is not cleared when this fragment leaves the back
        // stack.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            viewModel.releaseResources()
            findNavController().popBackStack()
        }

        val activity = requireActivity()

        observePlayerState(activity)

        viewModel.initLoad(
            args.bookId,
            args.bookName,
            args.audioResourceCategoryId,
            args.albumName,
            args.imageUrl,
            args.totalTime,
            args.totalTrack,
        )
    }

    /**
     * distinctUntilChanged drops repeated equal values, so the view model hears only actual
     * online/offline changes. The fragment, not its view, is the lifecycle owner here.
     */
    private fun observePlayerState(activity: FragmentActivity) = ConnectivityLiveData(activity).distinctUntilChanged().observe(this) { isOnline ->
        if (isOnline) {
            viewModel.setOnlineStatus(true)
        } else {
            viewModel.setOnlineStatus(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireActivity()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            // The flow's value is read directly rather than collected, so this check runs only
            // when the content is composed or recomposes for other reasons. On error, state is
            // cleared before popping.
            if (viewModel.uiStateFlow.value.isError) {
                viewModel.clearState()
                Toast.makeText(requireContext(), getString(ResourceIds.audio_load_error), Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            } else {
                AudioPlayerScreen()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.pauseIfNeed()
    }

    override fun onResume() {
        super.onResume()
        viewModel.initLoadIfNeeded(
            args.bookId,
            args.bookName,
            args.audioResourceCategoryId,
            args.albumName,
            args.imageUrl,
            args.totalTime,
            args.totalTrack,
        )
    }
}
