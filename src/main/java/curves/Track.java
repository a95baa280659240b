/*
 * Track whose keyframes are time/value objects in an ArrayList and whose evaluation goes through
 * an Evaluator, with the double result narrowed to float.
 */
package curves;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class Track {

    private Evaluator evaluator;
    private String name;
    private int startIndex = 0;
    private String label = null;

    public int length = 0;

    static class Keyframe {
        int time;
        float value;

    }

    ArrayList<Keyframe> keyframes = new ArrayList<>();

    /**
     * The base Evaluator throws NullPointerException on every call, so evaluate only yields a
     * value once the evaluator field holds a subclass that overrides it.
     */
    static class Evaluator {
        public double evaluate(float time) {
            throw new NullPointerException();
        }
    }

    public float evaluate(float time) {
        return (float) evaluator.evaluate(time);
    }


    @Override
    public String toString() {
        String toString = name;
        NumberFormat format = new DecimalFormat("##.##");
        for (Keyframe k : keyframes) {
            toString += "[" + k.time + " , " + format.format(k.value) + "] ";
        }
        return toString;

    }
}
