package signature2;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains biometric data.
 */
@AutoValue
public abstract class BiometricSignatureData implements Parcelable {

  /**
   * The method used to enter the signature.
   */
  public enum InputMethod {
    /** The signature was created with a finger. */
    FINGER,
    /** The signature was created with a stylus. */
    STYLUS,
    /** The signature was created with a mouse. */
    MOUSE,
    /** The signature was created using an Apple Pencil. */
    APPLE_PENCIL,
  }

  /** Builder for {@link BiometricSignatureData} objects. */
  public static final class Builder {

    /**
     * All values default to null, and build accepts nulls for every field.
     */
    private List<Float> pressurePoints = null;
    private List<Long> timePoints = null;
    private Float touchRadius = null;
    private InputMethod inputMethod = null;

    /** Builds a new {@link BiometricSignatureData} object from the values set on this builder. */
    public BiometricSignatureData build() {
      List<Long> decodedTimePoints = null;
      // Timestamps are rebased to the first one. For example, [1000, 1016, 1040] becomes [0, 16,
      // 40]. A null list stays null and an empty list stays empty.
      if (timePoints != null) {
        // Make the timestamps relative to the first one.
        decodedTimePoints = new ArrayList<>(timePoints.size());
        if (timePoints.size() > 0) {
          // A null first element, or a null at any index, throws NullPointerException during
          // unboxing.
          final Long startTime = timePoints.get(0);
          for (int idx = 0; idx < timePoints.size(); idx++) {
            decodedTimePoints.add(timePoints.get(idx) - startTime);
          }
        }
      }

      // pressurePoints is passed through uncopied, while time points always get a fresh list.
      return new ParcelableBiometricSignatureData(pressurePoints, decodedTimePoints, touchRadius, inputMethod);
    }

    /**
     * Sets the input method used for entering the signature.
     *
     * @param inputMethod The input method used for the signature input.
     * @return A builder with the input method set.
     */
    public Builder inputMethod(InputMethod inputMethod) {
      this.inputMethod = inputMethod;
      return this;
    }

    /**
     * Sets the pressure points of the signature.
     *
     * @param pressurePoints The pressure points to set.
     * @return A builder with the pressure points set.
     */
    public Builder pressurePoints(List<Float> pressurePoints) {
      this.pressurePoints = pressurePoints;
      return this;
    }

    /**
     * Sets the timestamp points of the signature.
     *
     * @param timePoints The timestamps to set.
     * @return A builder with the timestamp points set.
     */
    public Builder timePoints(List<Long> timePoints) {
      this.timePoints = timePoints;
      return this;
    }

    /**
     * Sets the touch radius of this signature.
     *
     * @param touchRadius The touch radius to set.
     * @return A builder with the touch radius set.
     */
    public Builder touchRadius(Float touchRadius) {
      this.touchRadius = touchRadius;
      return this;
    }
  }

  // Stored pressure points.
  abstract List<Float> getPressurePoints();
  // Stored time points, relative to the first time point.
  abstract List<Long> getTimePoints();
  /**
   * @return The touch radius used in the biometric signature data.
   */
  public abstract Float getTouchRadius();
  /**
   * @return The input method used in the signature.
   */
  public abstract InputMethod getInputMethod();

  /**
   * Get pressure showing how pressed was screen when polyline points were acquired.
   *
   * @return A list of pressure points.
   */
  public final List<Float> getUnmodifiablePressurePoints() {
    // Callers get a read-only view over the stored list. It is null when no pressure data was set.
    List<Float> pressure = getPressurePoints();
    return pressure != null ? Collections.unmodifiableList(pressure) : null;
  }

  /**
   * Returns the times at which the signature points were acquired.
   * <p>
   * Times are relative to the first point in the signature.
   *
   * @return The timestamps of the signature points.
   */
  public final List<Long> getUnmodifiableTimePoints() {
    // A read-only view of the rebased timestamps, so the first entry is 0 when the list is
    // non-empty.
    List<Long> times = getTimePoints();
    return times != null ? Collections.unmodifiableList(times) : null;
  }
}
