/*
 * Stores the four biometric values of a signature and gives them value semantics. equals checks
 * them against any BiometricSignatureData through its getters, hashCode mixes the same four
 * fields, and toString lists them. Any field may be null. A null field matches only null and adds
 * zero to the hash.
 */
package signature2;

import java.util.List;

abstract class AbstractBiometricSignatureData extends BiometricSignatureData {

  private final List<Float> pressurePoints;

  private final List<Long> timePoints;

  private final Float touchRadius;

  private final InputMethod inputMethod;

  AbstractBiometricSignatureData(
      List<Float> pressurePoints,
      List<Long> timePoints,
      Float touchRadius,
      BiometricSignatureData.InputMethod inputMethod) {
    this.pressurePoints = pressurePoints;
    this.timePoints = timePoints;
    this.touchRadius = touchRadius;
    this.inputMethod = inputMethod;
  }

  @Override
  public BiometricSignatureData.InputMethod getInputMethod() {
    return inputMethod;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BiometricSignatureData, not only this class, so two objects whose getters return
    // equal values compare equal.
    if (o instanceof BiometricSignatureData) {
      BiometricSignatureData that = (BiometricSignatureData) o;
      return ((this.pressurePoints == null) ? (that.getPressurePoints() == null) : this.pressurePoints.equals(that.getPressurePoints()))
           && ((this.timePoints == null) ? (that.getTimePoints() == null) : this.timePoints.equals(that.getTimePoints()))
           && ((this.touchRadius == null) ? (that.getTouchRadius() == null) : this.touchRadius.equals(that.getTouchRadius()))
           && ((this.inputMethod == null) ? (that.getInputMethod() == null) : this.inputMethod.equals(that.getInputMethod()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in one field's hash, so the field
    // order changes the result. For example, from 1 the first step gives 1000003 XOR the pressure
    // list's hash, or just 1000003 when that list is null.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (pressurePoints == null) ? 0 : pressurePoints.hashCode();
    h$ *= 1000003;
    h$ ^= (timePoints == null) ? 0 : timePoints.hashCode();
    h$ *= 1000003;
    h$ ^= (touchRadius == null) ? 0 : touchRadius.hashCode();
    h$ *= 1000003;
    h$ ^= (inputMethod == null) ? 0 : inputMethod.hashCode();
    return h$;
  }

  @Override
  public Float getTouchRadius() {
    return touchRadius;
  }

  @Override
   List<Float> getPressurePoints() {
    return pressurePoints;
  }

  @Override
   List<Long> getTimePoints() {
    return timePoints;
  }

  @Override
  public String toString() {
    return "BiometricSignatureData{"
         + "mutablePressurePoints=" + pressurePoints + ", "
         + "mutableTimePoints=" + timePoints + ", "
         + "getTouchRadius=" + touchRadius + ", "
         + "getInputMethod=" + inputMethod
        + "}";
  }

}
