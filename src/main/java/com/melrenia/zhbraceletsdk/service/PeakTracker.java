package com.melrenia.zhbraceletsdk.service;

/**
 * One signal's sample ring and beat-tracking state. PulseDetector and HeartSignalProcessor each
 * read it under their own names: samples, filtered, filteredBuffer and rawBuffer are one array of
 * bufferLength (= bufferSize) slots, indexed by absolute sample count % length. The static levels
 * are shared by all trackers, as the processors expect.
 */
public class PeakTracker {
    public static double maxLevel;
    public static double minLevel;
    public static double maxSample;
    public static double minSample;

    public int bufferLength = 500;
    public int bufferSize = bufferLength;
    public double[] samples = new double[bufferLength];
    public double[] filtered = samples;
    public double[] filteredBuffer = samples;
    public double[] rawBuffer = samples;

    // Samples added so far, and the start of the next window to search (PulseDetector names first)
    public long totalLength;
    public long totalSamples;
    public long position;
    public long windowStart;
    public int stepSize = 25;
    public int windowSize = 25;

    public long lastPeak;
    public long prevPeak;
    public long pendingMax;
    public long pendingMin;
    public double upperThreshold;
    public double lowerThreshold;
    public double avgInterval;
    public double avgAmplitude;
    // Thresholds settle at this share of the peak and trough heights.
    public double scale = 0.5;

    public long lastPeakTime;
    public long prevPeakTime;
    public long pendingPos;
    public long pendingNeg;
    public double posThreshold;
    public double negThreshold;
    public double beatInterval;
    public double refAmplitude;
    public double scaleFactor = 0.5;

    public PeakTracker() {
        reset();
    }

    /** Appends one processed sample. */
    public void addValue(double value) {
        samples[(int) (totalLength % bufferLength)] = value;
        totalLength++;
        totalSamples = totalLength;
    }

    /**
     * Forgets the beats, pending extremes, thresholds and averages; the samples and the search
     * position stay, so tracking restarts from the current window. The interval starts at 100
     * samples (75 per minute at 125 samples a second).
     */
    public void reset() {
        lastPeak = prevPeak = pendingMax = pendingMin = -1L;
        lastPeakTime = prevPeakTime = pendingPos = pendingNeg = -1L;
        upperThreshold = posThreshold = 0.1;
        lowerThreshold = negThreshold = -0.1;
        avgInterval = beatInterval = 100.0;
        avgAmplitude = refAmplitude = 0.0;
    }
}
