/*
 * Holds the one selected annotation and carries out editing actions on it for the editing UI. Each
 * selection change registers, refreshes or unregisters this handler with the annotation manager,
 * and it also builds a fresh audio recorder. Recording, playback and their button checks act only
 * when the selection is a sound annotation, and they go through the audio controller. An inspector
 * host can be bound at any time; if one was already bound, or a picker query ran while none was
 * bound, a pending flag makes each bind ask the manager to refresh this handler. Deletions and
 * z-index moves are added to the shared edit history.
 */
package com.pspdfkit.internal.specialMode.handler;

import annotations.AbstractAnnotation;
import annotations.AnnotationProvider;
import annotations.SoundAnnotation;
import audio.AudioModeController;
import app.inspector.state.ViewerConfig;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.Analytics;
import com.pspdfkit.internal.AnnotationManager;
import com.pspdfkit.internal.Answer;
import com.pspdfkit.internal.AudioRecorder;
import com.pspdfkit.internal.CategoryPart;
import com.pspdfkit.internal.DocumentController;
import com.pspdfkit.internal.EditHistory;
import com.pspdfkit.internal.PageView;
import com.pspdfkit.internal.ZIndexEdit;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.DocumentViewController;
import com.pspdfkit.ui.PdfFragment;
import controller.AnnotationEditingController;
import controller.AnnotationInspectorHost;
import manager.FragmentAnnotationManager;

public final class AnnotationModeHandler extends BaseSpecialModeHandler implements AnnotationEditingController {
    private final ViewerConfig configuration;
    private final AnnotationManager annotationManager;
    private final DocumentView documentView;
    private final PdfFragment fragment;
    private final DocumentController documentController;
    private final AudioModeController audioModeController;
    /**
     * Null means nothing is selected; only setCurrentlySelectedAnnotation writes it, and the other
     * methods read it.
     */
    private AbstractAnnotation currentlySelectedAnnotation;
    private AnnotationInspectorHost annotationInspectorController;
    /**
     * Set by shouldDisplayPicker when no inspector is bound, or by binding over an existing one;
     * while true, every bind asks the manager for a refresh.
     */
    private boolean inspectorDisplayPending;
    /**
     * Null whenever nothing is selected, so startRecording and stopRecording do nothing then.
     */
    private AudioRecorder audioRecorder;

    /**
     * The fragment serves the base class as both its Context source and its ModeController; the
     * configuration is read once here and never refreshed.
     */
    public AnnotationModeHandler(final Answer annotationManager, final DocumentViewController documentController, AudioModeController audioModeController, final PdfFragment fragment, final DocumentView documentView, final EditHistory host) {
        super(fragment.requireContext(), fragment, host);
        this.fragment = fragment;
        this.documentView = documentView;
        this.annotationManager = annotationManager;
        this.documentController = documentController;
        this.audioModeController = audioModeController;
        configuration = fragment.getConfiguration();
    }

    public void setCurrentlySelectedAnnotation(final AbstractAnnotation annotation) {
        // Going from no selection to no selection is a no-op, so the manager is never told to
        // remove a handler it never added.
        if (currentlySelectedAnnotation == null && annotation == null) {
            return;
        }
        // Deselecting unregisters the handler first, then drops the selection and the recorder
        // together.
        if (annotation == null) {
            ((Answer) annotationManager).removeModeHandler(this);
            currentlySelectedAnnotation = null;
            audioRecorder = null;
        } else {
            // A new recorder is built for every non-null selection, even when the same annotation
            // is selected again.
            audioRecorder = AudioRecorder.create(annotation, host);
            // For example, null to A calls addModeHandler, A to B calls updateModeHandler, and B
            // to null calls removeModeHandler.
            if (currentlySelectedAnnotation == null) {
                currentlySelectedAnnotation = annotation;
                ((Answer) annotationManager).addModeHandler(this);
            } else {
                currentlySelectedAnnotation = annotation;
                ((Answer) annotationManager).updateModeHandler(this);
            }
        }
    }

    @Override
    public void startRecording() {
        if (audioRecorder != null) {
            audioRecorder.start();
        }
    }

    @Override
    public void stopRecording() {
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
    }

    @Override
    public boolean shouldDisplayRecordAudioButton() {
        // A missing or non-sound selection gives false; otherwise the audio controller decides.
        if (currentlySelectedAnnotation instanceof SoundAnnotation) {
            final SoundAnnotation sound = (SoundAnnotation) currentlySelectedAnnotation;
            return audioModeController.canRecord(sound);
        }
        return false;
    }

    @Override
    public boolean shouldDisplayPlayAudioButton() {
        if (currentlySelectedAnnotation instanceof SoundAnnotation){
            final SoundAnnotation sound = (SoundAnnotation) currentlySelectedAnnotation;
            return audioModeController.canPlay(sound);
        }
        return false;
    }

    @Override
    public void enterAudioRecordingMode() {
        // With no selection, or a selection that is not a sound annotation, the call is silently
        // ignored.
        if (currentlySelectedAnnotation instanceof SoundAnnotation) {
            final SoundAnnotation sound = (SoundAnnotation) currentlySelectedAnnotation;
            audioModeController.enterAudioRecordingMode(sound);
        }
    }

    @Override
    public void enterAudioPlaybackMode() {
        if (currentlySelectedAnnotation instanceof SoundAnnotation) {
            final SoundAnnotation sound = (SoundAnnotation) currentlySelectedAnnotation;
            audioModeController.enterAudioPlaybackMode(sound);
        }
    }

    @Override
    public void bindAnnotationInspectorController(final AnnotationInspectorHost annotationInspectorController) {
        // Rebinding over an existing controller requires the mode handler to be refreshed.
        if (this.annotationInspectorController != null) {
            // This method never clears the flag, so a flag set earlier by shouldDisplayPicker also
            // triggers the refresh below.
            this.inspectorDisplayPending = true;
        }

        this.annotationInspectorController = annotationInspectorController;

        if (this.inspectorDisplayPending) {
            ((Answer) annotationManager).updateModeHandler(this);
        }
    }

    @Override
    public void unbindAnnotationInspectorController() {
        // The pending flag is left as it is, so a later bind can still refresh the handler.
        annotationInspectorController = null;
    }

    @Override
    public boolean shouldDisplayPicker() {
        if (currentlySelectedAnnotation == null) {
            return false;
        }
        // Remembers that the picker was wanted but could not be shown, so a later bind refreshes
        // the handler.
        if (annotationInspectorController == null) {
            inspectorDisplayPending = true;
            return false;
        }
        return annotationInspectorController.shouldDisplayPicker();
    }

    @Override
    public void toggleAnnotationInspector() {
        if (annotationInspectorController == null) {
            return;
        }
        // Flips visibility; the call does nothing while no inspector is bound.
        annotationInspectorController.setInspectorVisible(!annotationInspectorController.isInspectorVisible());
    }

    @Override
    public AbstractAnnotation getCurrentlySelectedAnnotation() {
        return currentlySelectedAnnotation;
    }

    @Override
    public void deleteCurrentlySelectedAnnotation() {
        // Both a selection and an attached activity are required; otherwise nothing is deleted or
        // logged.
        if (currentlySelectedAnnotation == null || fragment.getActivity() == null) {
            return;
        }

        final PdfDocument document = fragment.getDocument();
        if (document == null) {
            return;
        }

        final AnnotationProvider annotationProvider = document.getAnnotationProvider();

        // The removal is added to the edit history before the annotation leaves the page; the
        // selection field is not cleared afterwards.
        host.add(CategoryPart.create(currentlySelectedAnnotation));
        annotationProvider.removeAnnotationFromPage(currentlySelectedAnnotation);
        fragment.notifyAnnotationHasChanged(currentlySelectedAnnotation);

        Analytics.getInstance().event("delete_annotation")
                .annotation(currentlySelectedAnnotation)
                .log();
    }

    @Override
    public void saveCurrentlySelectedAnnotation() {
        if (currentlySelectedAnnotation == null || fragment.getActivity() == null) {
            return;
        }
        // Pushes pending changes to the native object before listeners are notified, so they see
        // the saved state.
        currentlySelectedAnnotation.getAccessor().synchronizeToNativeObjectIfAttached();
        fragment.notifyAnnotationHasChanged(currentlySelectedAnnotation);
    }

    @Override
    public void recordAnnotationZIndexEdit(final AbstractAnnotation annotation, final int originalIndex, final int newIndex) {
        // The edit stores the page index and annotation id, not the annotation object. For
        // example, moving from index 2 to 0 records (page, id, 2, 0).
        host.add(new ZIndexEdit(annotation.getPageIndex(), annotation.getAnnotationId(), originalIndex, newIndex));
    }

    @Override
    public FragmentAnnotationManager getAnnotationManager() {
        return annotationManager;
    }

    @Override
    public void showEditedAnnotationPositionOnThePage(int editedAnnotationPageIndex) {
        // If there is no page view for that index, the call returns without doing anything.
        PageView pageView = documentView.getPageView(editedAnnotationPageIndex);

        if (pageView == null) {
            return;
        }

        if (pageView.getPageEditor().isEditing()) {
            // Only the first edited annotation is checked, and get(0) relies on the list being
            // non-empty while editing.
            final AbstractAnnotation editedAnnotation = pageView.getPageEditor().getEditedAnnotations().get(0);

            if (pageView.getAnnotationRenderingCoordinator().shouldRender(editedAnnotation)) {
                // Changes are applied only when the rendering coordinator would draw that
                // annotation.
                pageView.getPageEditor().applyChanges();
            }
        }
    }

    /**
     * The stored controller is cast back to DocumentViewController to open the editor.
     */
    @Override
    public void showAnnotationEditor(final AbstractAnnotation annotation) {
        ((DocumentViewController)documentController).showEditor(annotation, false);
    }

    @Override
    public PdfFragment getFragment() {
        return fragment;
    }

    /**
     * Returns the snapshot taken in the constructor, not the fragment's current configuration.
     */
    @Override
    public ViewerConfig getConfiguration() {
        return configuration;
    }
}
