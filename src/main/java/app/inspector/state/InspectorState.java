/*
 * Saves and restores a PdfConfiguration through an Android Parcel. writeToParcel writes each
 * setting as a flat sequence of values. CREATOR.createFromParcel reads that sequence back into
 * locals and hands them to the package-private constructor, which forwards them in the same order
 * to the superclass. A Parcel records no field names, so the reader and the writer agree only by
 * position. Each read must consume exactly the type and number of values its matching write
 * produced, or every later value is misread.
 */
package app.inspector.state;

import layout.BorderStyle;
import layout.FitMode;
import layout.LineCapStyle;
import layout.Orientation;

import saving.AnnotationConfig;
import saving.SaveMode;
import saving.SaveStrategy;

import android.os.Parcel;
import android.os.Parcelable;

import app.orientation.ScreenOrientation;

import replies.AnnotationReplyFeatures;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import signature2.SignatureAppearance;

import theme.ThemeMode;

/**
 * Parcelable implementation of {@link PdfConfiguration}.
 */
final class InspectorState extends PdfConfiguration {

  /**
   * Parcelable factory that Android uses to rebuild instances. The reads below happen in stream
   * order, which is not the constructor's argument order, so each local is matched to its
   * parameter by name in the final call.
   */
  public static final Parcelable.Creator<InspectorState> CREATOR = new Parcelable.Creator<InspectorState>() {
    @Override public InspectorState createFromParcel(Parcel in) {
      // Enums travel as their name() strings. Enum.valueOf throws IllegalArgumentException for a
      // name the enum does not declare and NullPointerException if the string read back is null,
      // so renaming an enum constant breaks restoring parcels that were written earlier.
      Orientation scrollMode = Enum.valueOf(Orientation.class, in.readString());
      BorderStyle displayMode = Enum.valueOf(BorderStyle.class, in.readString());
      FitMode fitMode = Enum.valueOf(FitMode.class, in.readString());
      LineCapStyle lineCapStyle = Enum.valueOf(LineCapStyle.class, in.readString());
      ThemeMode themeMode = Enum.valueOf(ThemeMode.class, in.readString());
      // Booleans are stored as ints; only an exact 1 gives true, and any other value, including a
      // stray 2, reads as false.
      boolean textSelectionEnabled = in.readInt() == 1;
      boolean centered = in.readInt() == 1;
      boolean cacheEnabled = in.readInt() == 1;
      // Plain ints carry no presence marker, unlike the nullable Integer fields that follow.
      int startPageIndex = in.readInt();
      // Nullable Integer uses a leading marker where 0 means a value follows and anything else
      // means null. For example, maxPages 5 is written as 0 then 5 and read back as 5, while null
      // is written as a single 1, so no second int is consumed.
      Integer maxPages = in.readInt() == 0
          ? Integer.valueOf(in.readInt())
          : null;
      int memoryCacheSize = in.readInt();
      boolean formsEnabled = in.readInt() == 1;
      boolean drawingEnabled = in.readInt() == 1;
      float minZoom = in.readFloat();
      float maxZoom = in.readFloat();
      boolean autoScaleEnabled = in.readInt() == 1;
      boolean inlineSearchEnabled = in.readInt() == 1;
      boolean rotationEnabled = in.readInt() == 1;
      boolean autoSaveEnabled = in.readInt() == 1;
      boolean animationsEnabled = in.readInt() == 1;
      boolean thumbnailBarEnabled = in.readInt() == 1;
      boolean contextMenuEnabled = in.readInt() == 1;
      boolean selectionHandlesEnabled = in.readInt() == 1;
      boolean touchEnabled = in.readInt() == 1;
      // Lists are unmarshalled with ViewerConfig's class loader, so every element class written
      // into them must be loadable through that loader. The result is a raw ArrayList with no
      // element type checking.
      ArrayList annotations = in.readArrayList(ViewerConfig.class.getClassLoader());
      ArrayList enabledAnnotationTypes = in.readArrayList(ViewerConfig.class.getClassLoader());
      boolean spreadModeEnabled = in.readInt() == 1;
      boolean jumpEnabled = in.readInt() == 1;
      boolean pageShadowEnabled = in.readInt() == 1;
      float initialZoom = in.readFloat();
      ArrayList zoomStops = in.readArrayList(ViewerConfig.class.getClassLoader());
      boolean fullscreenEnabled = in.readInt() == 1;
      ArrayList preloadedAnnotations = in.readArrayList(ViewerConfig.class.getClassLoader());
      boolean pageNumbersVisible = in.readInt() == 1;
      int pageSpacing = in.readInt();
      boolean tabsEnabled = in.readInt() == 1;
      boolean magnifierEnabled = in.readInt() == 1;
      boolean signaturesEnabled = in.readInt() == 1;
      boolean annotationGroupingEnabled = in.readInt() == 1;
      boolean searchEnabled = in.readInt() == 1;
      // The EnumSet comes back through Java serialization. The cast is unchecked, so a set of the
      // wrong enum type would only fail later, when its elements are used.
      EnumSet enabledFeatures = (EnumSet) in.readSerializable();
      boolean formsSaveEnabled = in.readInt() == 1;
      boolean readOnly = in.readInt() == 1;
      AnnotationReplyFeatures annotationReplyFeatures = Enum.valueOf(AnnotationReplyFeatures.class, in.readString());
      // Same 0-means-present marker as maxPages, so the writer must emit either 1 alone or 0
      // followed by the page.
      Integer defaultPage = in.readInt() == 0
          ? Integer.valueOf(in.readInt())
          : null;
      boolean horizontalScrollEnabled = in.readInt() == 1;
      ScreenOrientation screenOrientation = Enum.valueOf(ScreenOrientation.class, in.readString());
      SaveStrategy saveStrategy = Enum.valueOf(SaveStrategy.class, in.readString());
      // Title uses the same marker scheme, reading a string only when the marker is 0.
      String title = in.readInt() == 0
          ? in.readString()
          : null;
      // Parcelable values are read back with ViewerConfig's class loader, so the concrete class of
      // whatever was written must be reachable from it.
      AnnotationConfig annotationConfig = (AnnotationConfig) in.readParcelable(ViewerConfig.class.getClassLoader());
      ArrayList annotationTypeFilters = in.readArrayList(ViewerConfig.class.getClassLoader());
      SaveMode saveMode = Enum.valueOf(SaveMode.class, in.readString());
      SignatureAppearance signatureAppearance = (SignatureAppearance) in.readParcelable(ViewerConfig.class.getClassLoader());
      boolean annotationAutoSaveEnabled = in.readInt() == 1;
      boolean scrollbarsEnabled = in.readInt() == 1;
      boolean embeddedSearchEnabled = in.readInt() == 1;
      EnumSet enabledShareFeatures = (EnumSet) in.readSerializable();
      boolean coverPage = in.readInt() == 1;
      boolean fastScrollEnabled = in.readInt() == 1;
      boolean checkable = in.readInt() == 1;
      int bitmapCacheSize = in.readInt();
      boolean readerViewEnabled = in.readInt() == 1;
      boolean navigationEnabled = in.readInt() == 1;
      // Last value in the stream, paired with the writeMap call that ends writeToParcel.
      HashMap sizesByType = in.readHashMap(ViewerConfig.class.getClassLoader());
      // Arguments are grouped by type (floats, ints, enums and objects, collections, then
      // booleans) to match the constructor's signature. A swap among same-typed neighbours, such
      // as two booleans, would still compile but silently exchange the two settings.
      return new InspectorState(
          minZoom,
          maxZoom,
          initialZoom,
          startPageIndex,
          memoryCacheSize,
          pageSpacing,
          bitmapCacheSize,
          annotationReplyFeatures,
          screenOrientation,
          fitMode,
          lineCapStyle,
          scrollMode,
          displayMode,
          saveMode,
          annotationConfig,
          saveStrategy,
          themeMode,
          signatureAppearance,
          maxPages,
          defaultPage,
          title,
          preloadedAnnotations,
          enabledFeatures,
          enabledShareFeatures,
          annotations,
          enabledAnnotationTypes,
          zoomStops,
          annotationTypeFilters,
          sizesByType,
          textSelectionEnabled,
          centered,
          cacheEnabled,
          formsEnabled,
          drawingEnabled,
          autoScaleEnabled,
          inlineSearchEnabled,
          rotationEnabled,
          autoSaveEnabled,
          animationsEnabled,
          thumbnailBarEnabled,
          contextMenuEnabled,
          selectionHandlesEnabled,
          touchEnabled,
          spreadModeEnabled,
          jumpEnabled,
          pageShadowEnabled,
          fullscreenEnabled,
          pageNumbersVisible,
          tabsEnabled,
          magnifierEnabled,
          signaturesEnabled,
          annotationGroupingEnabled,
          searchEnabled,
          formsSaveEnabled,
          readOnly,
          horizontalScrollEnabled,
          annotationAutoSaveEnabled,
          scrollbarsEnabled,
          embeddedSearchEnabled,
          coverPage,
          fastScrollEnabled,
          checkable,
          readerViewEnabled,
          navigationEnabled
      );
    }

    // Required by Parcelable.Creator for building typed arrays; it returns a new array of the
    // given size with every slot null.
    @Override public InspectorState[] newArray(int size) {
      return new InspectorState[size];
    }
  };

  /**
   * Each write here pairs with one read in createFromParcel at the same position. Adding, removing
   * or reordering a setting means changing both methods together.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    // Calling name() needs every enum getter written here to return non-null; a null getter throws
    // NullPointerException before the rest of the state is written.
    dest.writeString(getOrientation().name());
    dest.writeString(getDisplayMode().name());
    dest.writeString(getFitMode().name());
    dest.writeString(getScrollMode().name());
    dest.writeString(getThemeMode().name());
    // Booleans are encoded as 1 for true and 0 for false, matching the == 1 test on read.
    dest.writeInt(isTextSelectionEnabled() ? 1 : 0);
    dest.writeInt(isCentered() ? 1 : 0);
    dest.writeInt(isCacheEnabled() ? 1 : 0);
    dest.writeInt(getStartPageIndex());
    // Marker 1 means null and nothing more is written; marker 0 is followed by the unboxed value,
    // which the reader consumes only in that case.
    if (getMaxPages() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getMaxPages());
    }
    dest.writeInt(getMemoryCacheSize());
    dest.writeInt(isFormsEnabled() ? 1 : 0);
    dest.writeInt(isDrawingEnabled() ? 1 : 0);
    dest.writeFloat(getMinZoom());
    dest.writeFloat(getMaxZoom());
    dest.writeInt(isAutoScaleEnabled() ? 1 : 0);
    dest.writeInt(isInlineSearchEnabled() ? 1 : 0);
    dest.writeInt(isRotationEnabled() ? 1 : 0);
    dest.writeInt(isAutoSaveEnabled() ? 1 : 0);
    dest.writeInt(isAnimationsEnabled() ? 1 : 0);
    dest.writeInt(isThumbnailBarEnabled() ? 1 : 0);
    dest.writeInt(isContextMenuEnabled() ? 1 : 0);
    dest.writeInt(isSelectionHandlesEnabled() ? 1 : 0);
    dest.writeInt(isTouchEnabled() ? 1 : 0);
    // writeList writes each element with Parcel's generic value encoding, so elements must be
    // types that Parcel can write (primitives, strings, Parcelables, Serializables and so on).
    dest.writeList(getAnnotations());
    dest.writeList(getEnabledAnnotationTypes());
    dest.writeInt(isSpreadModeEnabled() ? 1 : 0);
    dest.writeInt(isJumpEnabled() ? 1 : 0);
    dest.writeInt(isPageShadowEnabled() ? 1 : 0);
    dest.writeFloat(getInitialZoom());
    dest.writeList(getZoomStops());
    dest.writeInt(isFullscreenEnabled() ? 1 : 0);
    dest.writeList(getPreloadedAnnotations());
    dest.writeInt(isPageNumbersVisible() ? 1 : 0);
    dest.writeInt(getPageSpacing());
    dest.writeInt(isTabsEnabled() ? 1 : 0);
    dest.writeInt(isMagnifierEnabled() ? 1 : 0);
    dest.writeInt(isSignaturesEnabled() ? 1 : 0);
    dest.writeInt(isAnnotationGroupingEnabled() ? 1 : 0);
    dest.writeInt(isSearchEnabled() ? 1 : 0);
    // Written with Java serialization. This needs the EnumSet and its enum to be Serializable,
    // which all EnumSets are.
    dest.writeSerializable(getEnabledFeatures());
    dest.writeInt(isFormsSaveEnabled() ? 1 : 0);
    dest.writeInt(isReadOnly() ? 1 : 0);
    dest.writeString(getAnnotationReplyFeatures().name());
    // defaultPage uses the same null marker as maxPages.
    if (getDefaultPage() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getDefaultPage());
    }
    dest.writeInt(isHorizontalScrollEnabled() ? 1 : 0);
    dest.writeString(getScreenOrientation().name());
    dest.writeString(getSaveStrategy().name());
    // title uses the same null marker, so an empty string and null stay distinct.
    if (getTitle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getTitle());
    }
    // The incoming flags are passed through so nested Parcelables see the same write context as
    // this object.
    dest.writeParcelable(getAnnotationConfig(), flags);
    dest.writeList(getAnnotationTypeFilters());
    dest.writeString(getSaveMode().name());
    dest.writeParcelable(getLoaderConfig(), flags);
    dest.writeInt(isAnnotationAutoSaveEnabled() ? 1 : 0);
    dest.writeInt(isScrollbarsEnabled() ? 1 : 0);
    dest.writeInt(isEmbeddedSearchEnabled() ? 1 : 0);
    dest.writeSerializable(getEnabledShareFeatures());
    dest.writeInt(isCoverPage() ? 1 : 0);
    dest.writeInt(isFastScrollEnabled() ? 1 : 0);
    dest.writeInt(isCheckable() ? 1 : 0);
    dest.writeInt(getBitmapCacheSize());
    dest.writeInt(isReaderViewEnabled() ? 1 : 0);
    dest.writeInt(isNavigationEnabled() ? 1 : 0);
    // Written last; createFromParcel reads it last with readHashMap.
    dest.writeMap(getSizesByType());
  }

  /**
   * Returns 0 because no file descriptors are written into the parcel.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * Package-private so that instances are built through CREATOR or other code in this package. It
   * takes every setting explicitly and applies no defaults.
   */
  InspectorState(
      float minZoom,
      float maxZoom,
      float initialZoom,
      int startPageIndex,
      int memoryCacheSize,
      int pageSpacing,
      int bitmapCacheSize,
      AnnotationReplyFeatures annotationReplyFeatures,
      ScreenOrientation screenOrientation,
      FitMode fitMode,
      LineCapStyle lineCapStyle,
      Orientation scrollMode,
      BorderStyle displayMode,
      SaveMode saveMode,
      AnnotationConfig annotationConfig,
      SaveStrategy saveStrategy,
      ThemeMode themeMode,
      SignatureAppearance signatureAppearance,
      Integer maxPages,
      Integer defaultPage,
      String title,
      ArrayList preloadedAnnotations,
      EnumSet enabledFeatures,
      EnumSet enabledShareFeatures,
      List annotations,
      List enabledAnnotationTypes,
      List zoomStops,
      List annotationTypeFilters,
      Map sizesByType,
      boolean textSelectionEnabled,
      boolean centered,
      boolean cacheEnabled,
      boolean formsEnabled,
      boolean drawingEnabled,
      boolean autoScaleEnabled,
      boolean inlineSearchEnabled,
      boolean rotationEnabled,
      boolean autoSaveEnabled,
      boolean animationsEnabled,
      boolean thumbnailBarEnabled,
      boolean contextMenuEnabled,
      boolean selectionHandlesEnabled,
      boolean touchEnabled,
      boolean spreadModeEnabled,
      boolean jumpEnabled,
      boolean pageShadowEnabled,
      boolean fullscreenEnabled,
      boolean pageNumbersVisible,
      boolean tabsEnabled,
      boolean magnifierEnabled,
      boolean signaturesEnabled,
      boolean annotationGroupingEnabled,
      boolean searchEnabled,
      boolean formsSaveEnabled,
      boolean readOnly,
      boolean horizontalScrollEnabled,
      boolean annotationAutoSaveEnabled,
      boolean scrollbarsEnabled,
      boolean embeddedSearchEnabled,
      boolean coverPage,
      boolean fastScrollEnabled,
      boolean checkable,
      boolean readerViewEnabled,
      boolean navigationEnabled) {

    // Passes every argument to PdfConfiguration in the order it was received, so this signature
    // must keep the same order as the superclass constructor.
    super(
        minZoom, maxZoom,
        initialZoom,
        startPageIndex,
        memoryCacheSize,
        pageSpacing,
        bitmapCacheSize,
        annotationReplyFeatures,
        screenOrientation,
        fitMode,
        lineCapStyle,
        scrollMode,
        displayMode,
        saveMode,
        annotationConfig,
        saveStrategy,
        themeMode,
        signatureAppearance,
        maxPages,
        defaultPage,
        title,
        preloadedAnnotations,
        enabledFeatures,
        enabledShareFeatures,
        annotations,
        enabledAnnotationTypes,
        zoomStops,
        annotationTypeFilters,
        sizesByType, textSelectionEnabled,
        centered,
        cacheEnabled,
        formsEnabled,
        drawingEnabled,
        autoScaleEnabled,
        inlineSearchEnabled,
        rotationEnabled,
        autoSaveEnabled,
        animationsEnabled,
        thumbnailBarEnabled,
        contextMenuEnabled,
        selectionHandlesEnabled,
        touchEnabled,
        spreadModeEnabled,
        jumpEnabled,
        pageShadowEnabled,
        fullscreenEnabled, pageNumbersVisible, tabsEnabled, magnifierEnabled, signaturesEnabled, annotationGroupingEnabled, searchEnabled,
        formsSaveEnabled, readOnly, horizontalScrollEnabled, annotationAutoSaveEnabled,
        scrollbarsEnabled,
        embeddedSearchEnabled,
        coverPage,
        fastScrollEnabled,
        checkable,
        readerViewEnabled,
        navigationEnabled
    );
  }
}
