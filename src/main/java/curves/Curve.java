package curves;

/*
    A curve evaluated at a parameter t.
 */
public abstract class Curve {

    /**
     * Returns one value at t; how arrayType changes the result depends on the subclass.
     */
    public abstract double evaluate(double t, int arrayType);

    /**
     * Writes the value at t into v, so v must be large enough for the subclass's output.
     */
    public abstract void evaluateInto(double t, double[] v);

    public abstract void evaluateFloatsInto(double t, float[] v);

    public abstract void derivativeInto(double t, double[] v);

}
