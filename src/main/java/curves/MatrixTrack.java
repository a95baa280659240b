package curves;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Each of the first count entries pairs indices[i] with the 3-element row matrices[i].
 */
public abstract class MatrixTrack {
    protected Curve curve;

    protected int count;
    protected long duration;
    protected String name;
    protected int index = 0;

    protected int indices[] = new int[10];


    protected float matrices[][] = new float[10][3];
    protected float vector[] = new float[3];

    protected boolean dirty = false;
    /**
     * NaN never equals any value, so comparing against it always differs until a real value is
     * stored.
     */
    protected float lastValue = Float.NaN;


    @Override
    public String toString() {
        String toString = name;
        Format format = new DecimalFormat("##.##");
        for (int i = 0; i < count; i++) {
            // matrices[i] is a float array, which DecimalFormat cannot format as a number, so each
            // of its three elements is formatted on its own.
            toString += "["+indices[i]+" , "+format.format(matrices[i][0])+" "+format.format(matrices[i][1])+" "+format.format(matrices[i][2])+"] ";
        }
        return toString;

    }


}
