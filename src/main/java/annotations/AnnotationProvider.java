package annotations;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/** Provides access to annotations. */
public interface AnnotationProvider {

  /**
   * Returns the annotation with the given index on the page with the given index.
   *
   * @param pageIndex Index of the page.
   * @param annotationIndex Index of the annotation within the page.
   */
  @NonNull
  Maybe<AbstractAnnotation> getAnnotationAsync(int pageIndex, int annotationIndex);

  /**
   * Returns a list of all annotations on the page with the given index.
   *
   * @param pageIndex Index of the page which annotations should be returned.
   */
  @NonNull
  List<AbstractAnnotation> getAnnotations(int pageIndex);

  /**
   * Returns an observable of the annotations on the page with the given index.
   *
   * @param pageIndex Index of the page which annotations should be returned.
   */
  @NonNull
  Observable<List<AbstractAnnotation>> getAnnotationsAsync(int pageIndex);

  /**
   * Returns a list of all annotations on the pages with the given indices.
   *
   * @param pageIndexes Indexes of the pages which annotations should be returned.
   */
  @NonNull
  List<AbstractAnnotation> getAnnotations(@NonNull Collection<Integer> pageIndexes);

  /**
   * Returns an observable of the annotations on the pages with the given indices.
   *
   * @param pageIndexes Indexes of the pages which annotations should be returned.
   */
  @NonNull
  Observable<List<AbstractAnnotation>> getAnnotationsAsync(@NonNull Collection<Integer> pageIndexes);

  /**
   * Returns an observable that emits all annotations that match the given {@link AnnotationType AnnotationType's}.
   *
   * @param annotationTypes An {@link EnumSet} of {@link AnnotationType AnnotationType's}.
   * @see #getAllAnnotationsOfTypeAsync(EnumSet, int, int)
   */
  @NonNull
  Observable<AbstractAnnotation> getAllAnnotationsOfTypeAsync(
      @NonNull EnumSet<AnnotationType> annotationTypes);

  /**
   * Returns an observable that emits annotations that match the given {@link AnnotationType AnnotationType's} and that exist
   * within the page range specified.
   *
   * @param annotationTypes An {@link EnumSet} of {@link AnnotationType AnnotationType's}.
   * @param firstPageIndex Starting page index for the range of pages where annotations will be
   *     searched.
   * @param lastPageIndex Ending page index for the range of pages where annotations will be
   *     searched.
   * @see #getAllAnnotationsOfTypeAsync(EnumSet)
   */
  @NonNull
  Observable<AbstractAnnotation> getAllAnnotationsOfTypeAsync(
      @NonNull EnumSet<AnnotationType> annotationTypes, int firstPageIndex, int lastPageIndex);

  /**
   * Adds the provided annotation to its page.
   */
  void addAnnotationToPage(@NonNull AbstractAnnotation annotation);

  /**
   * Adds the provided annotation to its page asynchronously.
   */
  @NonNull
  Completable addAnnotationToPageAsync(@NonNull AbstractAnnotation annotation);

  /**
   * Removes the provided annotation from its page.
   */
  void removeAnnotationFromPage(@NonNull AbstractAnnotation annotation);

  /**
   * Removes the provided annotation from its page asynchronously.
   */
  @NonNull
  Completable removeAnnotationFromPageAsync(@NonNull AbstractAnnotation annotation);

  /**
   * Returns true if there are unsaved changes to the annotations.
   */
  boolean hasUnsavedChanges();

  /**
   * Registers a listener for annotation updates.
   *
   * @see AnnotationListener
   */
  void addOnAnnotationUpdatedListener(@NonNull AnnotationListener listener);

  /**
   * Unregisters a listener for annotation updates.
   *
   * @see AnnotationListener
   */
  void removeOnAnnotationUpdatedListener(@NonNull AnnotationListener listener);

  /**
   * Returns the z-index of the annotation.
   */
  int getZIndex(@NonNull AbstractAnnotation annotation);

  /**
   * Returns the z-index of the annotation asynchronously.
   */
  @NonNull
  Single<Integer> getZIndexAsync(@NonNull AbstractAnnotation annotation);

  /**
   * Moves the passed annotation to a new z-index.
   */
  @NonNull
  Completable moveAnnotationAsync(@NonNull AbstractAnnotation annotation, int index);

  /**
   * Moves the passed annotation in the z-order as given by {@code move}.
   */
  @NonNull
  Completable moveAnnotationAsync(@NonNull AbstractAnnotation annotation, @NonNull ZOrderMove move);

  /**
   * Handles annotation creation, updating and deletion events.
   */
  interface AnnotationListener {

    /**
     * This will notify the listener if any Z-Order change has happened.
     * @param pageIndex the page that this Z-Order was changed on.
     * @param before a list of annotations before the Z-Order change.
     * @param after a list of annotations after the Z-Order change.
     */
    void onAnnotationZOrderChanged(
        int pageIndex, @NonNull List<AbstractAnnotation> before, @NonNull List<AbstractAnnotation> after);

    /**
     * This notifies when an annotation is created.
     *
     * @param annotation The annotation that was created.
     */
    void onAnnotationCreated(@NonNull AbstractAnnotation annotation);

    /**
     * This notifies when the annotation is changed.
     *
     * @param annotation The annotation that was updated.
     */
    void onAnnotationUpdated(@NonNull AbstractAnnotation annotation);

    /**
     * This notifies when the annotation is deleted.
     *
     * @param annotation The annotation that was deleted.
     */
    void onAnnotationRemoved(@NonNull AbstractAnnotation annotation);
  }
}
