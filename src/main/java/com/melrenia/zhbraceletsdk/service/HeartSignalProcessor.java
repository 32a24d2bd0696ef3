/*
 * Detects heartbeats in a signal held in a PeakTracker's raw and filtered ring buffers, and turns
 * beat-to-beat intervals into a smoothed rate in beats per minute. processSample reads the buffers
 * one window at a time. It checks the raw window for a flat signal or a sudden amplitude change.
 * It then looks in the filtered window for a peak and a trough beyond adaptive thresholds; when
 * they lie within peakTolerance samples, their midpoint goes through processBeat to updateBeat,
 * which adapts the thresholds and beat interval and feeds smoothRate. findPeaksInRange and the
 * reduced-threshold search in processBeat rescan earlier samples when a beat seems missed.
 * Positions are absolute sample counts mapped into the ring modulo bufferSize; applyFirFilter,
 * applyIirFilter and computeMedianOffset are separate per-sample stages, and all state is static
 * and shared by every caller.
 */
package com.melrenia.zhbraceletsdk.service;

import android.os.Handler;

public class HeartSignalProcessor {
    public static int peakOffset;          // 峰值允许偏移值  1
    public static int peakTolerance;       // 波峰值与波谷值最大允许距离
    public static int midWindow;           // 搜索窗口大小
    public static int longWindow;          // 搜索窗口大小
    public static int shortWindow;
    /**
     * Copied from smoothedRate each time processBeat accepts an event, and set to 0 when a long
     * gap finds no recoverable beat.
     */
    public static int lastRate;            // 最后记录的心率数值
    public static int sampleRate;          // 采样率
    public static double poleRadius;
    public static double omega;            // 角频率
    public static double cosTerm2;
    public static double r1;               // 用于计算反馈系数
    public static double r2;               // 用于计算反馈系数
    public static double a1Coef;
    public static double a2Coef;
    public static double a3Coef;
    public static double a4Coef;
    public static double b1Coef;
    public static double b2Coef;
    public static double b3Coef;
    public static double b4Coef;
    public static double[] firCoefficients;
    private static double[] firHistory;
    private static int firIndex;
    /**
     * Set by checkStableRhythm when the signal goes flat and cleared by checkAmplitudeDrop; the
     * amplitude-drop test only runs while this is true.
     */
    public static boolean trackingLocked;     // 是否进入了激活状态
    /**
     * Multiplied by sampleRate wherever it is used, so the gap limit is 3.0 * 125 = 375 samples.
     */
    public static double gapFactor;            // 长时间未检测到心跳的时间阈值（秒）

    public static int avgIndex;
    public static double avgSum;
    public static int smoothedRate;            // 平滑后的心率数值
    public static double[] avgBuffer;
    public static int avgCount;

    private static double[] historyBuffer;
    private static int historyIndex;            // 用于标记 historyBuffer 中的索引位置

    private static double accumulator;

    public static int statIndex;

    public static double[] statBuffer;

    public static double[] statSorted;
    public static double[] iirStateOut;      // IIR 滤波器输出历史状态
    public static double[] iirStateIn;       // IIR 滤波器输入历史状态
    public static double[] unusedStateA;
    public static double[] unusedStateB;
    public static int sampleCountA;
    public static int sampleCountB;

    static {
        peakOffset = 1;
        peakTolerance = 12;
        midWindow = 18;
        longWindow = 37;
        shortWindow = 25;
        lastRate = 0;
        // Every interval in this class is counted in samples, so this converts intervals to
        // seconds and the other way round.
        sampleRate = 125;
        poleRadius = 0.82;
        // 314.159... / 25 works out to 4π, so the cosine on the next line is 1 and cosTerm2
        // becomes 2.0.
        omega = 314.1592653589793 / shortWindow;

        double r1and2 = 2.0 * Math.cos(omega);
        cosTerm2 = r1and2;
        double r2and4 = poleRadius;
        double r2and2 = r2and4 * r1and2;
        r1 = r2and2;
        double r2and5 = r2and4 * r2and4;
        r2 = r2and5;

        // With cosTerm2 = 2.0 and poleRadius 0.82, r1 = 1.64 and r2 = 0.6724, giving a1 = 3.28, a2
        // = -4.0344, a3 ≈ 2.2055 and a4 ≈ -0.4521 for the feedback part of applyIirFilter.
        a1Coef = r2and2 * 2.0;

        a2Coef = -(r2and2 * r2and2 + r2and5 * 2.0);

        a3Coef = r2and2 * 2.0 * r2and5;

        a4Coef = -r2and5 * r2and5;

        // These work out to b1 = -4, b2 = 6, b3 = -4 and b4 = 1, weights whose sum is zero, so a
        // constant input adds nothing to the IIR output once the input history is full.
        b1Coef = r1and2 * -2.0;

        b2Coef = r1and2 * r1and2 + 2.0;

        b3Coef = r1and2 * -2.0;

        b4Coef = 1.0;

        // 31 taps, mirrored around the 16th entry; the count must match firHistory and the literal
        // 31 used in applyFirFilter.
        firCoefficients = new double[]{0.000198, 0.000628, 0.000534, -0.001265, -0.004099, -0.003793
                , 0.003807, 0.014866, 0.015081, -0.007594, -0.042009, -0.048956
                , 0.011171, 0.135766, 0.265317, 0.320679, 0.265317, 0.135766
                , 0.011171, -0.048956, -0.042009, -0.007594, 0.015081, 0.014866
                , 0.003807, -0.003793, -0.004099, -0.001265, 0.000534, 0.000628
                , 0.000198};

        firHistory = new double[31];
        firIndex = 0;
        trackingLocked = false;
        gapFactor = 3.0;
        avgIndex = 0;
        avgSum = 0.0;
        smoothedRate = 0;
        // Eight slots; smoothRate divides by 8 even before all eight hold real rates.
        avgBuffer = new double[8];
        avgCount = 0;
        historyBuffer = new double[321];
        historyIndex = 0;
        accumulator = 0.0;
        statIndex = 0;
        // Both arrays hold 55 entries, matching the literal 55, 54, 28 and 27 used in
        // computeMedianOffset.
        statBuffer = new double[55];
        statSorted = new double[55];
        iirStateOut = new double[4];
        iirStateIn = new double[4];
        unusedStateA = new double[4];
        unusedStateB = new double[5];
        sampleCountA = 0;
        sampleCountB = 0;
    }

    /**
     * Convolves the newest 31 samples with firCoefficients through a circular history: the sample
     * just stored at firIndex meets coefficient 0, and older samples meet higher coefficients.
     * Slots not yet written are 0, so the first 30 outputs only use part of the taps.
     */
    public static double applyFirFilter(double sample) {
        firHistory[firIndex] = sample;

        double sum = 0.0;
        for (int i = 0; i < 31; i++) {
            // i visits each of the 31 slots exactly once, from firIndex itself backwards round to
            // the slot after it.
            int idx = (firIndex - i + 31) % 31;
            sum += firCoefficients[i] * firHistory[idx];
        }
        // Advancing only after the sum makes the next call overwrite the oldest sample.
        firIndex++;
        if (firIndex > 30) firIndex = 0;

        return sum;
    }

    /**
     * Clears the rate smoothing; because avgCount returns to 0, the next three smoothRate calls
     * only count and produce no new rate.
     */
    public static void resetAverage() {
        avgSum = 0.0;
        avgIndex = 0;
        avgCount = 0;
        smoothedRate = 0;
        lastRate = 0;
        for (int i = 0; i < 8; i++) {
            avgBuffer[i] = 0.0;
        }
    }

    /**
     * Walks [startIndex, endIndex) in steps of tracker.windowSize, searching each chunk with
     * findExtremesWithThreshold and carrying a pending peak or trough across chunks in the same
     * way processSample does. Returns true if updateBeat accepted at least one beat. A chunk that
     * would reach endIndex is not searched: start 0, end 100, step 25 scans 0-25, 25-50 and 50-75
     * only.
     */
    public static boolean findPeaksInRange(long startIndex
            , long endIndex
            , double posThreshold
            , double negThreshold
            , PeakTracker tracker
            , Handler handler) {

        double[] fBuf = tracker.filteredBuffer;
        int bufSize = tracker.bufferSize;
        long step = tracker.windowSize;

        boolean found = false;
        long pendingPos = -1L;
        long pendingNeg = -1L;

        while (true) {
            long nextIndex = startIndex + step;
            if (nextIndex >= endIndex) {
                return found;
            }

            long[] result = findExtremesWithThreshold(fBuf, bufSize, startIndex, nextIndex, posThreshold, negThreshold);
            long pendingPos2 = result[0];
            long pendingNeg2 = result[1];
            // When neither the pending pair nor this chunk has a peak, or neither has a trough, no
            // pair can form yet, so this chunk's results (possibly -1) replace the pending ones.
            if (pendingPos == -1L && pendingPos2 == -1L || pendingNeg == -1L && pendingNeg2 == -1L) {
                pendingPos = pendingPos2;
                pendingNeg = pendingNeg2;
            } else {
                // Keeps whichever of the pending and new peaks is higher, and below it whichever
                // trough is lower.
                if (pendingPos != -1L) {
                    if (pendingPos2 == -1L) {
                        pendingPos2 = pendingPos;
                    } else if (fBuf[(int)(pendingPos % (long)bufSize)] > fBuf[(int)(pendingPos2 % (long)bufSize)]) {
                        pendingPos2 = pendingPos;
                    }
                }

                if (pendingNeg != -1L) {
                    if (pendingNeg2 == -1L) {
                        pendingNeg2 = pendingNeg;
                    } else if (fBuf[(int)(pendingNeg % (long)bufSize)] < fBuf[(int)(pendingNeg2 % (long)bufSize)]) {
                        pendingNeg2 = pendingNeg;
                    }
                }

                // A peak and trough more than peakTolerance (12) samples apart are not one beat;
                // only the later of the two is kept pending for the next chunk.
                if (Math.abs(pendingPos2 - pendingNeg2) > peakTolerance) {
                    if (pendingNeg2 < pendingPos2) {
                        pendingPos = pendingPos2;
                        pendingNeg = -1L;
                    } else {
                        pendingNeg = pendingNeg2;
                        pendingPos = -1L;
                    }
                } else {
                    long peakMid = (pendingPos2 + pendingNeg2) / 2;
                    // The midpoint is dropped if it lies less than 0.4 beat intervals after the
                    // last beat, e.g. within 40 samples when beatInterval is 100.
                    if (!(peakMid - tracker.lastPeakTime < tracker.beatInterval * 0.4) && updateBeat(peakMid, tracker, handler)) {
                        found = true;
                    }
                }
            }
            startIndex = nextIndex;
        }
    }

    /**
     * Returns true, and unlocks, when tracking is locked and the raw swing between the given
     * positions exceeds half the magnitude of the raw sample at prevPeakTime; e.g. a stored value
     * of -80 allows a swing of up to 40. A true result makes processSample skip the beat search
     * for that window.
     */
    public static boolean checkAmplitudeDrop(long startTime
            , long endTime
            , PeakTracker tracker) {
        PeakTracker peakTracker = tracker;
        if (trackingLocked && peakTracker.prevPeakTime != -1L) {
            double[] rBuf = peakTracker.rawBuffer;
            int bufSize = peakTracker.bufferSize;
            if (Math.abs(rBuf[(int)(startTime % (long)bufSize)] - rBuf[(int)(endTime % (long)bufSize)])
                    > Math.abs(peakTracker.rawBuffer[(int)(peakTracker.prevPeakTime % (long)peakTracker.bufferSize)])
                    * 0.5) {
                trackingLocked = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies a detected event by its distance d from lastPeakTime. The first two events only
     * fill prevPeakTime and lastPeakTime. After that, d below 0.4 * beatInterval is rejected with
     * false, and d below 1.66 * beatInterval is a normal beat. A longer d below 375 samples is
     * treated as a missed beat. With beatInterval 100 and d 200, it searches lastPeakTime + 40 to
     * eventTime - 40 at 60% thresholds, adds that midpoint as a beat when both extremes are found,
     * then adds the event. d of 375 or more updates nothing but lastRate.
     */
    public static boolean processBeat(long eventTime, PeakTracker tracker, Handler handler) {

        if (tracker.prevPeakTime == -1L || tracker.lastPeakTime == -1L) {
            tracker.prevPeakTime = tracker.lastPeakTime;
            tracker.lastPeakTime = eventTime;
            return true;
        } else {
            double newIntervalTimeDiff = eventTime - tracker.lastPeakTime;
            double currentRateFactor = tracker.beatInterval;
            if (newIntervalTimeDiff < 0.4 * currentRateFactor) {
                return false;
            } else {
                if (newIntervalTimeDiff < currentRateFactor * 1.66) {
                    updateBeat(eventTime, tracker, handler);
                } else if (newIntervalTimeDiff < gapFactor * sampleRate) {
                    double windowSize = newIntervalTimeDiff * 0.2;

                    // 在两次心跳之间用降低的阈值查找漏检的波峰和波谷
                    long[] result = findExtremesWithThreshold(
                            tracker.filteredBuffer
                            , tracker.bufferSize
                            , (long)(tracker.lastPeakTime + windowSize)
                            , (long)(eventTime - windowSize)
                            , tracker.posThreshold * 0.6
                            , tracker.negThreshold * 0.6);

                    long posidx = result[0];
                    long negidx = result[1];
                    if (!(posidx == -1L || negidx == -1L)) {
                        updateBeat((posidx + negidx) / 2L, tracker, handler);
                    }
                    updateBeat(eventTime, tracker, handler);
                }
            }
            // Runs on every accepted path, including a long gap where smoothedRate did not change.
            lastRate = smoothedRate;
            return true;
        }
    }

    /**
     * Handles one window starting at tracker.windowStart and advances windowStart by windowSize on
     * every path except when too few samples are stored. Returns false only when
     * checkAmplitudeDrop fires.
     */
    public static boolean processSample(PeakTracker tracker, Handler handler) {
        // The window end must leave at least 22 stored samples after it; otherwise nothing moves
        // and the same window is tried on the next call.
        if (tracker.windowStart + tracker.windowSize > tracker.totalSamples - 22L) {
            return true;
        } else {
            long currentPeak = tracker.windowStart;
            // findExtremes always returns real positions, never -1, so the min/max bookkeeping
            // below can index directly.
            long[] extremes = findExtremes(tracker.rawBuffer, tracker.bufferSize
                    , currentPeak, tracker.windowStart + (long)tracker.windowSize);
            long posidx = extremes[0];
            long negidx = extremes[1];
            double[] rawBuffer = tracker.rawBuffer;
            // 记录最大值
            if (rawBuffer[(int)(posidx % (long)tracker.bufferSize)] > PeakTracker.maxSample) {
                PeakTracker.maxSample = rawBuffer[(int)(posidx % (long)tracker.bufferSize)];
            }
            // 记录最小值
            if (rawBuffer[(int)(negidx % (long)tracker.bufferSize)] < PeakTracker.minSample) {
                PeakTracker.minSample = rawBuffer[(int)(negidx % (long)tracker.bufferSize)];
            }

            // A flat window means no beat search; the tracker is reset and the window is skipped.
            if (checkStableRhythm(posidx, negidx, tracker)) {
                tracker.windowStart += (long)tracker.windowSize;
                tracker.reset();
                return true;
            } else if (checkAmplitudeDrop(posidx, negidx, tracker)) {
                tracker.windowStart += (long)tracker.windowSize;
                return false;
            } else {
                long currentPeak2 = tracker.windowStart;
                double posThreshold = tracker.posThreshold;
                double negThreshold = tracker.negThreshold;

                // Only values beyond the current adaptive thresholds count here; either result may
                // be -1.
                long[] result = findExtremesWithThreshold(tracker.filteredBuffer,
                        tracker.bufferSize, currentPeak2, currentPeak2 + (long)tracker.windowSize,
                        posThreshold, negThreshold);

                posidx = result[0];
                negidx = result[1];

                // A beat needs a peak and a trough, each taken from this window or from the
                // pending pair left by earlier windows.
                if ((tracker.pendingPos != -1L || posidx != -1L) && (tracker.pendingNeg != -1L || negidx != -1L)) {

                    if (tracker.pendingPos != -1L) {
                        // 表示前一个引用(tracker.pendingPos )为有效。
                        if (posidx == -1L) {
                            posidx = tracker.pendingPos;
                            // tracker.pendingPos当前从波峰还缓存中找到的值，等待下次有效的波峰值，其值为具体索引值。
                            // posidx为通过在滑动窗口中从数组中找到的波峰值，其值为具体索引值。
                        }
                        else if (tracker.filteredBuffer[(int)(
                                tracker.pendingPos % (long)tracker.bufferSize)] > tracker.filteredBuffer[(int)(
                                        posidx % (long)tracker.bufferSize)]) {
                            posidx = tracker.pendingPos;
                        }
                    }

                    if (tracker.pendingNeg != -1L) {

                        if (negidx == -1L) {
                            negidx = tracker.pendingNeg;
                        } else if (tracker.filteredBuffer[(int)(tracker.pendingNeg % (long)tracker.bufferSize)] <
                                tracker.filteredBuffer[(int)(negidx % (long)tracker.bufferSize)]) {
                            negidx = tracker.pendingNeg;
                        }
                    }

                    // More than 12 samples apart: only the later extreme stays pending, since a
                    // matching partner can only come after it.
                    if (Math.abs(posidx - negidx) > peakTolerance) {

                        if (negidx < posidx) {
                            // posidx 为波峰
                            tracker.pendingPos = posidx;
                            tracker.pendingNeg = -1L;
                        } else {
                            tracker.pendingPos = -1L;
                            tracker.pendingNeg = negidx;
                        }

                        long currentPeak3 = tracker.lastPeakTime;
                        if (currentPeak3 != -1L) {
                            long windowStart = tracker.windowStart;
                            // Example: lastPeakTime 1000 and windowStart 1400 give a 400-sample
                            // gap above 375, so 1037 to 1400 is rescanned at 60% thresholds. If no
                            // beat is found there, the rate and all tracking state are cleared.
                            if (windowStart - currentPeak3 > gapFactor * sampleRate
                                    && !findPeaksInRange(longWindow + currentPeak3,
                                    windowStart,
                                    tracker.posThreshold * 0.6,
                                    0.6 * tracker.negThreshold,
                                    tracker, handler)) {
                                lastRate = 0;
                                tracker.reset();
                                resetAverage();
                            }
                        }

                        tracker.windowStart += (long)tracker.windowSize;
                        return true;
                    } else {
                        // The beat time is the midpoint of the paired peak and trough.
                        processBeat((posidx + negidx) / 2L, tracker, handler);
                        double[] rawBuffer1 = tracker.rawBuffer;
                        long windowStart = tracker.windowStart;
                        int windowSize = tracker.windowSize;
                        // Restarts the running min/max from the first raw sample of the next
                        // window.
                        PeakTracker.minSample = rawBuffer1[(int)((windowSize + windowStart) % tracker.bufferSize)];
                        PeakTracker.maxSample = PeakTracker.minSample;
                        tracker.pendingPos = -1L;
                        tracker.pendingNeg = -1L;
                        tracker.windowStart = windowStart + windowSize;
                        return true;
                    }
                } else {

                    // This window's results, possibly -1, replace the pending pair, so a pending
                    // extreme is dropped when this window has none of that kind.
                    tracker.pendingNeg = negidx;
                    tracker.pendingPos = posidx;
                    long currentPeak1 = tracker.lastPeakTime;
                    if (currentPeak1 != -1L) {
                        long windowStart = tracker.windowStart;
                        if (windowStart - currentPeak1 > gapFactor * sampleRate
                                && !findPeaksInRange(currentPeak1 + longWindow,
                                windowStart,
                                tracker.posThreshold * 0.6,
                                tracker.negThreshold * 0.6,
                                tracker, handler)) {
                            lastRate = 0;
                            tracker.reset();
                            resetAverage();
                        }
                    }

                    tracker.windowStart += (long)tracker.windowSize;
                    return true;
                }
            }
        }
    }


    /**
     * Returns absolute positions of the largest and smallest values in [startIndex, endIndex).
     * Both are seeded with the start sample, so when start and end map to the same ring slot the
     * start position is returned for both. With bufferSize 500, start 980 and end 1005 map to
     * slots 480 and 5, so slots 480-499 and then 0-4 are scanned. The wrapped slots are counted as
     * 500-504, and adding the base 500 yields 980-1004.
     */
    public static long[] findExtremes(double[] dataRef, int bufferSize, long startIndex, long endIndex) {
        long[] resultArray = new long[2];
        long bs = (long)bufferSize;
        int posidx = (int)((startIndex + bs) % bs);
        int negidx = (int)((endIndex + bs) % bs);
        long maxID = (long)posidx;
        double maxVal = dataRef[posidx];
        double minVal = dataRef[posidx];
        long minID = (long)posidx;
        if (posidx <= negidx) {
            while(posidx < negidx) {
                if (dataRef[posidx] > maxVal) {
                    maxVal = dataRef[posidx];
                    maxID = (long)posidx;
                }

                if (dataRef[posidx] < minVal) {
                    minVal = dataRef[posidx];
                    minID = (long)posidx;
                }

                ++posidx;
            }
        } else {
            int i;
            for(i = posidx; i < bufferSize; ++i) {
                if (dataRef[i] > maxVal) {
                    maxVal = dataRef[i];
                    maxID = (long)i;
                }

                if (dataRef[i] < minVal) {
                    minVal = dataRef[i];
                    minID = (long)i;
                }
            }

            for(i = 0; i < negidx; ++i) {
                if (dataRef[i] > maxVal) {
                    maxVal = dataRef[i];
                    maxID = (long)(bufferSize + i);
                }

                if (dataRef[i] < minVal) {
                    minVal = dataRef[i];
                    minID = (long)(bufferSize + i);
                }
            }
        }

        if (startIndex / bs * bs > 0L) {
            maxID += startIndex / bs * bs;
            minID += startIndex / bs * bs;
        }

        resultArray[0] = maxID;
        resultArray[1] = minID;
        return resultArray;
    }

    /**
     * Like findExtremes, but a value only counts when it is strictly above posThreshold or
     * strictly below negThreshold. Each hit becomes the new bar, so the result is the most extreme
     * value beyond the threshold, or -1 when nothing passes. With posThreshold 0.5 and values 0.3,
     * 0.7, 0.6, the index of 0.7 is returned.
     */
    public static long[] findExtremesWithThreshold(double[] dataRef
            , int bufferSize
            , long startIndex
            , long endIndex
            , double posThreshold
            , double negThreshold
            ) {

        long[] resultArray = new long[2];
        long bs = (long)bufferSize;
        // Adding bs before the modulo lets a start up to one buffer below zero map into the ring,
        // as when updateBeat searches before an early lastPeakTime.
        int posidx = (int)((startIndex + bs) % bs);
        int negidx = (int)((endIndex + bs) % bs);

        long maxidx;
        long minidx;

        if (posidx <= negidx) {
            maxidx = -1;
            minidx = -1;

            while(posidx < negidx) {
                if (dataRef[posidx] > posThreshold) {
                    posThreshold = dataRef[posidx];
                    maxidx = (long)posidx;
                }

                if (dataRef[posidx] < negThreshold) {
                    negThreshold = dataRef[posidx];
                    minidx = (long)posidx;
                }

                posidx++;
            }
        } else {
            int i;
            maxidx = -1;
            minidx = -1;
            i = posidx;

            while(i < bufferSize) {
                if (dataRef[i] > posThreshold) {
                    posThreshold = dataRef[i];
                    maxidx = (long)i;
                }

                if (dataRef[i] < negThreshold) {
                    negThreshold = dataRef[i];
                    minidx = (long)i;
                }

                i++;
            } // while end

            for(i = 0; i < negidx; ++i) {
                if (dataRef[i] > posThreshold) {
                    posThreshold = dataRef[i];
                    maxidx = (long)(bufferSize + i);
                }

                if (dataRef[i] < negThreshold) {
                    negThreshold = dataRef[i];
                    minidx = (long)(bufferSize + i);
                }
            }
        }

        // -1 results are left unshifted so callers can still recognise them.
        long baseIndex = startIndex / bs * bs;
        if (maxidx != -1L) {
            maxidx += baseIndex;
        }

        if (minidx != -1L) {
            minidx += baseIndex;
        }

        // 第一个是波峰(最大值)，第二个是波谷(最小值)
        resultArray[0] = maxidx;
        resultArray[1] = minidx;
        return resultArray;
    }

    /**
     * The first three calls after a reset only count and return the old smoothedRate, discarding
     * their rate. After that, the rate enters an 8-slot running sum that is always divided by 8.
     * Right after a reset, a fourth call with 72 gives 72 / 8 = 9, and the value climbs as the
     * slots fill.
     */
    public static int smoothRate(double rate) {
        if (avgCount < 3) {
            ++avgCount;
            return smoothedRate;
        } else {
            avgSum -= avgBuffer[avgIndex];
            avgBuffer[avgIndex] = rate;
            avgSum += rate;
            ++avgIndex;
            avgIndex %= 8;
            smoothedRate = (int)Math.round(avgSum / (double)8.0F);
            return smoothedRate;
        }
    }

    /**
     * Treats the signal as flat when the raw swing in the window is below 10% of the raw magnitude
     * at prevPeakTime and more than 375 samples have passed since lastPeakTime. A stored value of
     * 200 needs a swing under 20. It then locks tracking and resets the rate average.
     */
    public static boolean checkStableRhythm(long peakIndex, long zeroIndex, PeakTracker tracker) {

        if (tracker.prevPeakTime != -1L) {
            double[] rawBuffer = tracker.rawBuffer;
            int bufferSize = tracker.bufferSize;

            if (Math.abs(rawBuffer[(int)(peakIndex % (long)bufferSize)] -
                    rawBuffer[(int)(zeroIndex % (long)bufferSize)]) <
                    Math.abs(tracker.rawBuffer[(int)(tracker.prevPeakTime % (long)tracker.bufferSize)]) * 0.1 &&
                    tracker.windowStart - tracker.lastPeakTime > gapFactor * sampleRate) {

                trackingLocked = true;
                resetAverage();
                return true;
            }
        }

        return false;
    }

    /**
     * Confirms the beat pending at lastPeakTime and records newTime as the next pending beat. The
     * search half-width comes from the previous interval: above 75 samples it is 37, above 37.5 it
     * is 18, otherwise 12. If the filtered peak and trough found there pass the full thresholds,
     * are strict local extremes against neighbours peakOffset away, and their midpoint lies more
     * than 0.4 beat intervals after prevPeakTime, lastPeakTime moves to that midpoint.
     */
    public static boolean updateBeat(long newTime, PeakTracker tracker, Handler handler) {

        double prevPeakTime = tracker.lastPeakTime - tracker.prevPeakTime;     // 以波峰为基准进行差值计算

        long searchWindow;
        if (prevPeakTime > sampleRate * 0.6) {
            searchWindow = longWindow;
        } else if (prevPeakTime > sampleRate * 0.3) {
            searchWindow = midWindow;
        } else {
            searchWindow = peakTolerance;
        }

        long[] tempResult = findExtremesWithThreshold(
                tracker.filteredBuffer,
                tracker.bufferSize,
                tracker.lastPeakTime - searchWindow,
                tracker.lastPeakTime + searchWindow,
                tracker.posThreshold * 0.01,
                tracker.negThreshold * 0.01);

        long posidx = tempResult[0];
        long negidx = tempResult[1];
        if (posidx != 1L && posidx != -1L && negidx != -1L) {

            double[] filteredBuffer = tracker.filteredBuffer;
            int bufferSize = tracker.bufferSize;
            if (filteredBuffer[(int)(posidx % (long)bufferSize)] > tracker.posThreshold &&
                    filteredBuffer[(int)(negidx % (long)bufferSize)] < tracker.negThreshold) {
                if (filteredBuffer[(int)((posidx + (long)peakOffset) % (long)bufferSize)] < filteredBuffer[(int)(posidx % (long)bufferSize)] &&
                        filteredBuffer[(int)((posidx - (long)peakOffset) % (long)bufferSize)] < filteredBuffer[(int)(posidx % (long)bufferSize)]  &&
                        filteredBuffer[(int)((negidx + (long)peakOffset) % (long)bufferSize)] > filteredBuffer[(int)(negidx % (long)bufferSize)] &&
                        filteredBuffer[(int)((negidx - (long)peakOffset) % (long)bufferSize)] > filteredBuffer[(int)(negidx % (long)bufferSize)]) {
                    long peakTime = (posidx + negidx) / 2L;
                    if (peakTime - tracker.prevPeakTime > tracker.beatInterval * 0.4) {
                        tracker.lastPeakTime = peakTime;
                    }
                }
            }
        }

        // An interval of 100 samples at 125 Hz is 0.8 s, which the rate formula below turns into
        // 60000 / 800 = 75 beats per minute.
        double newIntervalTimeDiff = tracker.lastPeakTime - tracker.prevPeakTime;

        // 0.4 * 所用时间
        if (newIntervalTimeDiff < tracker.beatInterval * 0.4) {
            // A too-short interval discards the pending beat; newTime takes its place and
            // prevPeakTime stays as it was.
            tracker.lastPeakTime = newTime;
            tracker.pendingPos = -1L;
            tracker.pendingNeg = -1L;
            PeakTracker.maxSample = 0.0;
            PeakTracker.minSample = 0.0;
            return false;
        } else {
            // 60000毫秒除上每次消耗的时间所算出频率(最原始的心率)
            smoothRate(60000.0 / (1000.0 * newIntervalTimeDiff / sampleRate));

            double posValue;
            if (posidx == -1L) {
                posValue = 0.0;
            } else {
                posValue = tracker.filteredBuffer[(int)(posidx % (long)tracker.bufferSize)] * tracker.scaleFactor;
            }

            double negValue;
            if (negidx == -1L) {
                negValue = 0.0;
            } else {
                negValue = tracker.filteredBuffer[(int)(negidx % (long)tracker.bufferSize)] * tracker.scaleFactor;
            }

            double posThreshold = tracker.posThreshold;
            // A value between 0.3 and 3 times the threshold moves it 3/8 of the way, e.g. 1.0 with
            // 2.0 gives 1.375. A value outside that range but inside (0, 10) uses 2 * p * t / (t +
            // p), e.g. 1.0 with 4.0 gives 1.6.
            if (posValue > posThreshold * 0.3 && posValue < posThreshold * 3.0) {
                tracker.posThreshold = posValue * 0.375 + posThreshold * 0.625;
            } else if (posValue > 0.0 && posValue < 10.0) {
                tracker.posThreshold = posValue * 2.0 * posThreshold / (posThreshold + posValue);
            }

            double negThreshold = tracker.negThreshold;
            // Same rule mirrored for the negative threshold. With negThreshold -1.0, values
            // between -3.0 and -0.3 are blended 3/8 toward.
            if (negValue < 0.3 * negThreshold && negValue > 3.0 * negThreshold) {
                tracker.negThreshold = negValue * 0.375 + negThreshold * 0.625;
            } else if (negValue < 0.0 && negValue > -10.0) {
                tracker.negThreshold = negValue * 2.0 * negThreshold / (negThreshold + negValue);
            }

            // These bounds stop either threshold from collapsing toward zero, where noise would
            // pass as peaks.
            if (tracker.posThreshold < 0.1) {
                tracker.posThreshold = 0.1;
            }

            if (tracker.negThreshold > -0.1) {
                tracker.negThreshold = -0.1;
            }

            long currentPeak = tracker.lastPeakTime;
            double amplitude = tracker.rawBuffer[(int)(currentPeak % (long)tracker.bufferSize)];
            double refAmplitude = tracker.refAmplitude;
            double keptPart;
            double newWeight;
            // Only beats whose raw amplitude is within half to double refAmplitude update
            // beatInterval, 1/8 toward the new interval, and pull refAmplitude 10% toward them.
            // Other beats move refAmplitude just 3% and leave beatInterval as it was. When
            // refAmplitude is zero or negative, the range is empty and only the 3% path runs.
            if (amplitude > 0.5 * refAmplitude && amplitude < 2.0 * refAmplitude) {
                tracker.beatInterval = newIntervalTimeDiff * 0.125 + tracker.beatInterval * 0.875;
                keptPart = refAmplitude * 0.9;
                newWeight = 0.1;
            } else {
                keptPart = refAmplitude * 0.97;
                newWeight = 0.03;
            }
            tracker.refAmplitude = amplitude * newWeight + keptPart;

            // The refined beat becomes prevPeakTime, so each beat is refined one call after it was
            // first reported.
            tracker.prevPeakTime = currentPeak;
            tracker.lastPeakTime = newTime;

            tracker.pendingPos = -1L;
            tracker.pendingNeg = -1L;
            return true;
        }
    }

    /**
     * Keeps the last 55 values and returns 0 until 55 have arrived. After that it returns the
     * value 27 places before the newest, which is the middle of the window, minus the window's
     * median. After 55 calls statIndex is 55 and (55 - 28) % 55 = 27, the slot of the 28th value,
     * so the output lags the input by 27 samples.
     */
    public static double computeMedianOffset(double value) {
        double[] buffer = statBuffer;
        int idx = statIndex;
        buffer[idx % 55] = value;
        ++idx;
        statIndex = idx;
        if (idx < 55) {
            return (double)0.0F;
        } else {
            for(idx = 0; idx < 55; ++idx) {
                statSorted[idx] = statBuffer[idx];
            }

            // 冒泡排序求中值
            for(idx = 0; idx < 54; ++idx) {
                int j = 0;

                for(int limit = 54 - idx; j < limit; ++j) {
                    double current = statSorted[j];
                    int next = j + 1;
                    if (current > statSorted[next]) {
                        double temp = statSorted[j];
                        statSorted[j] = statSorted[next];
                        statSorted[next] = temp;
                    }
                }
            }

            return statBuffer[(statIndex - 28) % 55] - statSorted[27];
        }
    }

    /**
     * Computes y[n] = x[n] + a1*y[n-1] + a2*y[n-2] + a3*y[n-3] + a4*y[n-4] + b1*x[n-1] + b2*x[n-2]
     * + b3*x[n-3] + b4*x[n-4]. Index 3 of each state array holds the most recent previous value
     * and index 0 the oldest.
     */
    public static double applyIirFilter(double sample) {
        double alphaFB = a1Coef * iirStateOut[3]
                + a2Coef * iirStateOut[2]
                + a3Coef * iirStateOut[1]
                + a4Coef * iirStateOut[0]
                + sample;
        double result = alphaFB
                + b1Coef * iirStateIn[3]
                + b2Coef * iirStateIn[2]
                + b3Coef * iirStateIn[1]
                + b4Coef * iirStateIn[0];
        // The history shifts only after the output is computed, because the sums above must use
        // the previous four values.
        iirStateOut[0] = iirStateOut[1];
        iirStateOut[1] = iirStateOut[2];
        iirStateOut[2] = iirStateOut[3];
        iirStateOut[3] = result;

        iirStateIn[0] = iirStateIn[1];
        iirStateIn[1] = iirStateIn[2];
        iirStateIn[2] = iirStateIn[3];
        iirStateIn[3] = sample;

        return result;
    }
}
