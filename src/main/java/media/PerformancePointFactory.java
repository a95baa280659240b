package media;

import android.media.MediaCodecInfo;

public final class PerformancePointFactory {

  /**
   * Creates a performance point for the given width, height and frame rate.
   */
  public static MediaCodecInfo.VideoCapabilities.PerformancePoint create(int width, int height, int frameRate) {
    // The platform class supplies the value; this factory adds no checks of its own.
    return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
  }
}
