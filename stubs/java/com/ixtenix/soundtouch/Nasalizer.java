package com.ixtenix.soundtouch;

/**
 * Part of the SoundTouch stand-in: the "nasal voice" effect of the binding's nasalizer. Each
 * window of samples gets LPC analysis (autocorrelation, Levinson-Durbin, the given order); the
 * residual is resynthesised through the LPC filter with its poles pulled in (wider, damped
 * formants) and then through a notch near 800 Hz (the anti-resonance of the nasal cavity), which
 * gives the muffled, nasal sound. Windows quieter than the bypass threshold (RMS in 16-bit units)
 * pass unchanged. Filter state carries over between windows and calls. The root-finding iteration
 * count is accepted and not needed by this method.
 */
final class Nasalizer {
    private static final double BANDWIDTH = 0.85;
    private static final double NOTCH_HZ = 800;
    private static final double NOTCH_RADIUS = 0.95;

    private final int sampleRate;
    private int windowSize;
    private int order = 12;
    private int bypassThreshold;
    private int rootFindingIterations;
    private double[] analysisMemory = new double[order];
    private double[] synthesisMemory = new double[order];
    private double notchX1, notchX2, notchY1, notchY2;

    Nasalizer(int sampleRate) {
        this.sampleRate = sampleRate;
        this.windowSize = Math.max(64, sampleRate / 50);
    }

    void setWindowSize(int size) {
        if (size > order) {
            windowSize = size;
        }
    }

    void setOrder(int newOrder) {
        if (newOrder > 0 && newOrder < windowSize) {
            order = newOrder;
            analysisMemory = new double[order];
            synthesisMemory = new double[order];
        }
    }

    void setBypassThreshold(int threshold) {
        bypassThreshold = threshold;
    }

    void setRootFindingIterations(int iterations) {
        rootFindingIterations = iterations;
    }

    /** Processes n samples (about -1..1) from in into out; in and out may be the same array. */
    void process(float[] in, float[] out, int n) {
        n = Math.min(n, Math.min(in.length, out.length));
        double[] window = new double[windowSize];
        for (int start = 0; start < n; start += windowSize) {
            int len = Math.min(windowSize, n - start);
            double energy = 0;
            for (int i = 0; i < len; i++) {
                window[i] = in[start + i];
                energy += window[i] * window[i];
            }
            double rms = Math.sqrt(energy / len) * 32768;
            double[] a = rms <= bypassThreshold ? null : lpc(window, len);
            for (int i = 0; i < len; i++) {
                double x = window[i];
                double y = a == null ? x : filter(a, x);
                out[start + i] = (float) y;
            }
            if (a == null) {
                java.util.Arrays.fill(analysisMemory, 0);
                java.util.Arrays.fill(synthesisMemory, 0);
            }
        }
    }

    /** LPC residual of x, resynthesised through the damped filter, then the nasal notch. */
    private double filter(double[] a, double x) {
        double residual = x;
        double synthesis = 0;
        double g = BANDWIDTH;
        for (int k = 0; k < order; k++) {
            residual += a[k] * analysisMemory[k];
            synthesis -= a[k] * g * synthesisMemory[k];
            g *= BANDWIDTH;
        }
        synthesis += residual;
        System.arraycopy(analysisMemory, 0, analysisMemory, 1, order - 1);
        analysisMemory[0] = x;
        System.arraycopy(synthesisMemory, 0, synthesisMemory, 1, order - 1);
        synthesisMemory[0] = synthesis;

        // notch: (1 - c z^-1 + z^-2) / (1 - r c z^-1 + r^2 z^-2), c = 2 cos(w), mixed half and half
        double c = 2 * Math.cos(2 * Math.PI * NOTCH_HZ / sampleRate);
        double y = synthesis - c * notchX1 + notchX2 + NOTCH_RADIUS * c * notchY1
                - NOTCH_RADIUS * NOTCH_RADIUS * notchY2;
        notchX2 = notchX1;
        notchX1 = synthesis;
        notchY2 = notchY1;
        notchY1 = y;
        return 0.5 * (y + synthesis);
    }

    /** LPC coefficients a[0..order-1] of A(z) = 1 + sum a[k] z^-(k+1), by Levinson-Durbin; null when silent. */
    private double[] lpc(double[] x, int len) {
        double[] r = new double[order + 1];
        for (int lag = 0; lag <= order; lag++) {
            for (int i = lag; i < len; i++) {
                r[lag] += x[i] * x[i - lag];
            }
        }
        if (r[0] <= 0) {
            return null;
        }
        r[0] *= 1.0001;
        double[] a = new double[order];
        double err = r[0];
        for (int i = 0; i < order; i++) {
            double acc = r[i + 1];
            for (int j = 0; j < i; j++) {
                acc += a[j] * r[i - j];
            }
            double k = -acc / err;
            double[] prev = a.clone();
            a[i] = k;
            for (int j = 0; j < i; j++) {
                a[j] = prev[j] + k * prev[i - 1 - j];
            }
            err *= 1 - k * k;
            if (err <= 0) {
                break;
            }
        }
        return a;
    }
}
