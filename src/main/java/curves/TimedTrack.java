/*
 * Keyframe track of int times and float values that hands evaluation to a Curve and prints its
 * name followed by the first count time/value pairs.
 */
package curves;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class TimedTrack {
  protected Curve curve;

  private int count;

  private String name;

  protected int times[] = new int[10];
  protected float values[] = new float[10];


  public float evaluate(float time) {
    return (float) curve.evaluate(time,0);
  }

  @Override
  public String toString() {
    String toString = name;
    NumberFormat format = new DecimalFormat("##.##");
    for (int i = 0; i < count; i++) {
       toString += "["+times[i]+" , "+format.format(values[i])+"] ";
    }
    return toString;

  }
}
