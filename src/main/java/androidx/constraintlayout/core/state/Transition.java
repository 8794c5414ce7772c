package androidx.constraintlayout.core.state;

/**
 * Easing curves of a transition. Each fixed method follows one named cubic Bezier curve from
 * (0, 0) to (1, 1); Ԭ picks the curve by its name or by a "cubic(x1, y1, x2, y2)" spec.
 */
public final class Transition {

    private static final float[] STANDARD = {0.4f, 0.0f, 0.2f, 1.0f};
    private static final float[] ACCELERATE = {0.4f, 0.0f, 1.0f, 1.0f};
    private static final float[] DECELERATE = {0.0f, 0.0f, 0.2f, 1.0f};
    private static final float[] ANTICIPATE = {0.36f, 0.0f, 0.66f, -0.56f};
    private static final float[] OVERSHOOT = {0.34f, 1.56f, 0.64f, 1.0f};

    private Transition() {
    }

    public static float Ϳ(float f) {
        return cubic(STANDARD, f);
    }

    public static float Ԩ(float f) {
        return cubic(ACCELERATE, f);
    }

    public static float Ԫ(float f) {
        return cubic(DECELERATE, f);
    }

    public static float ԭ(float f) {
        return cubic(ANTICIPATE, f);
    }

    public static float Ԯ(float f) {
        return cubic(OVERSHOOT, f);
    }

    /**
     * Follows the curve the spec names: standard, accelerate, decelerate, anticipate, overshoot or
     * cubic(x1, y1, x2, y2). Linear, and any spec it cannot read, leaves f as it is.
     */
    public static float Ԭ(String spec, float f) {
        float[] points = parse(spec);
        return points == null ? f : cubic(points, f);
    }

    private static float[] parse(String spec) {
        if (spec == null) {
            return null;
        }
        String s = spec.trim();
        switch (s) {
            case "standard":
                return STANDARD;
            case "accelerate":
                return ACCELERATE;
            case "decelerate":
                return DECELERATE;
            case "anticipate":
                return ANTICIPATE;
            case "overshoot":
                return OVERSHOOT;
            default:
                break;
        }
        if (!s.startsWith("cubic(") || !s.endsWith(")")) {
            return null;
        }
        String[] parts = s.substring(6, s.length() - 1).split(",");
        if (parts.length != 4) {
            return null;
        }
        float[] points = new float[4];
        try {
            for (int i = 0; i < 4; i++) {
                points[i] = Float.parseFloat(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return points;
    }

    /**
     * The curve's y at x = f. The curve's x grows with t for control points with x in [0, 1], so t
     * is found by halving the interval; f outside [0, 1] is held at the nearer end.
     */
    private static float cubic(float[] p, float f) {
        if (f <= 0f) {
            return 0f;
        }
        if (f >= 1f) {
            return 1f;
        }
        double low = 0.0;
        double high = 1.0;
        double t = f;
        for (int i = 0; i < 30; i++) {
            t = (low + high) / 2;
            if (bezier(p[0], p[2], t) < f) {
                low = t;
            } else {
                high = t;
            }
        }
        return (float) bezier(p[1], p[3], t);
    }

    /** One coordinate of the curve through 0, c1, c2 and 1 at t. */
    private static double bezier(double c1, double c2, double t) {
        double u = 1 - t;
        return 3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t;
    }
}
