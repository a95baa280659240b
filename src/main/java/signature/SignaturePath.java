package signature;

import android.graphics.PointF;

import java.util.List;

import signature2.BiometricSignatureData;

/**
 * Class which represents a signature as a series of paths together with per-point pressures,
 * timestamps and widths.
 */
public class SignaturePath {

    /**
     * Each inner list is one stroke of points.
     */
    private final List<List<PointF>> points;
    private final List<Float> pressures;
    private final List<Long> timestamps;
    private final List<Float> widths;
    /**
     * Records how the strokes were drawn.
     */
    private final BiometricSignatureData.InputMethod strokeType;

    /**
     * Create a new signature path for storing signature data.
     *
     * @param points A list of lists of points
     * @param pressures A list of pressure values
     * @param timestamps A list of timestamps
     * @param widths A list of line widths
     * @param strokeType The input method used for drawing
     */
    public SignaturePath(
            final List<List<PointF>> points,
            final List<Float> pressures,
            final List<Long> timestamps,
            final List<Float> widths,
            final BiometricSignatureData.InputMethod strokeType) {
        // Keeps the given lists without copying, so changes by the caller show here.
        this.points = points;
        this.pressures = pressures;
        this.timestamps = timestamps;
        this.widths = widths;
        this.strokeType = strokeType;
    }

}
