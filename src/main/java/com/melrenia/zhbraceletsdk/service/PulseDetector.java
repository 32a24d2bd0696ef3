/*
 * Turns a stream of PPG samples into a heart-rate estimate, keeping all of its state in static
 * fields that every caller shares. Per-sample helpers run independently of each other: a
 * fourth-order IIR notch, a 31-tap FIR, a 55-sample median detrend, and 200-sample block range
 * tracking that feeds averageRange. Beat detection works one stepSize window at a time over a
 * PeakTracker's circular buffers, addressed by absolute sample indices reduced modulo
 * bufferLength. processWindow finds extremes and checks for flat or jumping signal, pairs a peak
 * with a valley into a candidate, and hands it to handleCandidatePeak, which calls updateBeat and
 * through it smooth. Long gaps are rescanned by scanForPeaks, and heartRate is copied from
 * smoothedValue or zeroed on reset.
 */
package com.melrenia.zhbraceletsdk.service;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * PulseDetector：对实时采集的 PPG（脉搏波）信号进行信号处理，检测心跳峰值并估算心率。
 * 主要流程：FIR 滤波→平滑→局部极值检测→峰值对齐→心率计算
 */
public class PulseDetector {

    /** 当前算法估算的心率（BPM）；0 表示尚未有有效结果 */
    public static int heartRate = 0;

    /**
     * 心率换算使用的每秒样本数：BPM = 60000 / (1000 * 间期样本数 / beatInterval)。
     * 同时与 maxIntervalFactor 相乘作为两拍之间允许的最大间隔。
     */
    public static int beatInterval = 125;

    /** 采样率（Hz） */
    public static int samplingRate = 250;

    // ======== IIR 陷波滤波器系数（50 Hz 工频干扰抑制）========
    /** 陷波滤波器极点半径（越接近 1，衰减越强、带宽越窄） */
    public static double   notchRadius    = 0.82;
    /** 归一化角频率 = 2π×50/250 = π×0.4 */
    public  static double   notchOmega     = (50.0 * Math.PI * 2) / samplingRate;
    /**
     * Static initializers run in textual order, so these coefficients are computed once from
     * samplingRate = 250; changing samplingRate later does not recompute them. Here notchOmega =
     * 0.4π and notchCos2 = 2cos(0.4π) ≈ 0.618.
     */
    public  static double   notchCos2      = 2 * Math.cos(notchOmega);
    /**
     * With radius 0.82 this gives notchGain ≈ 0.507 and notchRadiusSq = 0.6724.
     */
    public  static double   notchGain      = notchRadius * notchCos2;
    public  static double   notchRadiusSq  = notchRadius * notchRadius;
    /** 反馈系数：作用于 notchOutputHistory 中的 4 个历史输出 */
    public static double   notchCoefIn1  = notchGain * 2.0;
    /**
     * notchFilter uses notchCoefIn1, Out1, In2 and Out2 on outputs[3] down to outputs[0], whatever
     * their names say. The four values (≈ 1.014, −1.602, 0.682, −0.452) are the expansion of (1 −
     * notchGain·z⁻¹ + notchRadiusSq·z⁻²)², which gives a double pole pair at radius 0.82 and angle
     * notchOmega.
     */
    public static double   notchCoefOut1 = -(notchGain * notchGain + 2 * notchRadiusSq);
    public static double   notchCoefIn2  = notchGain * 2.0 * notchRadiusSq;
    public static double   notchCoefOut2 = -(notchRadiusSq * notchRadiusSq);
    /** 输入系数：作用于 notchInputHistory 中的 4 个历史输入 */
    public static double notchCoefOut3 = -2 * notchCos2;
    /**
     * Together with the unit weight on the new sample and notchInGain, the input taps are 1,
     * −1.236, 2.382, −1.236, 1. These equal (1 − notchCos2·z⁻¹ + z⁻²)², which puts a double zero
     * on the unit circle at notchOmega.
     */
    public static double notchCoefOut4 = notchCos2 * notchCos2 + 2;
    public static double notchCoefOut5 = -2 * notchCos2;
    public static double notchInGain = 1.0;

    // ======== 31 阶 FIR 滤波器 ========
    /** 31 个 FIR 系数 */
    public static double[] firCoefficients = {0.000198, 0.000628, 0.000534, -0.001265, -0.004099, -0.003793,
            0.003807, 0.014866, 0.015081, -0.007594, -0.042009, -0.048956, 0.011171, 0.135766,
            0.265317, 0.320679, 0.265317, 0.135766, 0.011171, -0.048956, -0.042009, -0.007594,
            0.015081, 0.014866, 0.003807, -0.003793, -0.004099, -0.001265, 0.000534, 0.000628, 0.000198};
    /** FIR 循环缓冲区 */
    private static double[] firHistory = new double[31];
    /**
     * Slot in firHistory where the next sample will be written; it also marks the newest sample
     * during a firFilter call.
     */
    private static int firIndex = 0;

    // ======== 峰值检测相关状态变量 ========
    /**
     * lockedOnRhythm：信号是否处于平坦状态。
     * 当窗口峰谷差远小于上一拍幅值、且距上一拍超过 maxIntervalFactor * beatInterval 时置 true，
     * 之后出现大幅跳变时置回 false。
     */
    public static boolean lockedOnRhythm = false;

    /** 局部极大值判定邻域半径（样本数）：只需左右各 1 个点比中心小，即判为峰 */
    public static int peakNeighborOffset = 1;

    // ======== 候选峰搜索窗口（样本数）========
    /**
     * shortSearchWindow：峰谷配对允许的最大间距，同时是 updateBeat 中最小的搜索半径。
     * mediumSearchWindow / longSearchWindow：上一拍间期较长时 updateBeat 使用的搜索半径。
     */
    public static int shortSearchWindow = 12;
    /**
     * At 250 Hz, the 12, 18 and 37 sample radii span about 48, 72 and 148 ms.
     */
    public static int mediumSearchWindow = 18;
    public static int longSearchWindow = 37;

    /**
     * maxIntervalFactor：允许的最大节拍间隔倍数。
     * 当距上一拍的时间差超过 maxIntervalFactor * beatInterval 时，认为中间可能漏检了节拍。
     */
    public static double maxIntervalFactor = 3.0;

    // ======== 心率计算相关状态变量 ========
    /** smoothIndex：心率平滑环形缓冲区的写指针 */
    public static int smoothIndex = 0;
    /** smoothSum：平滑窗口内所有值的累加和（用于快速求平均） */
    public static double smoothSum = 0;
    /** smoothedValue：当前平滑后的心率值 */
    public static int smoothedValue = 0;
    /** smoothBuffer：心率平滑的环形缓冲区，长度为 8 个历史心率值 */
    public static double[] smoothBuffer = new double[8];
    /** smoothCount：预热计数（前 3 个值不计入平滑） */
    public static int smoothCount = 0;

    /** 未使用 */
    private static double[] extraBuffer = new double[321];
    /** 未使用 */
    private static int sampleIndex = 0;
    /** 未使用 */
    private static double accumulator = 0;

    /** windowCount：中值去趋势已收集的样本总数 */
    public static int windowCount = 0;
    /** windowHistory：用于去趋势的 55 样本滑动历史窗口 */
    public static double[] windowHistory = new double[55];
    /** sortedWindow：windowHistory 的排序副本，用于求中位数 */
    public static double[] sortedWindow = new double[55];

    /** notchOutputHistory：陷波滤波器的历史输出（4 个） */
    public static double[] notchOutputHistory = new double[4];
    /** notchInputHistory：陷波滤波器的历史输入（4 个原始样本） */
    public static double[] notchInputHistory = new double[4];

    /** 未使用 */
    public static double[] scratchA = new double[4];
    public static double[] scratchB = new double[5];

    /** rangeList：每 200 样本一块的 PPG 幅值范围列表，用于计算平均幅值范围 */
    public static ArrayList<Double> rangeList = new ArrayList<>();
    /** spareCounterA/B：未使用 */
    public static int spareCounterA = 0;
    public static int spareCounterB = 0;

    // ======== 块级幅值追踪（每 200 样本为一块，记录块内最大幅值变化）========
    /** blockSampleCount：当前块内已累积的样本数 */
    public static int    blockSampleCount = 0;
    /** blockMax：当前块内最大值（初始设为极小值，确保第一个样本一定被更新） */
    public static double blockMax = -1000.0;
    /** blockMin：当前块内最小值（初始设为极大值） */
    public static double blockMin = 1000.0;

    /********************  全局缓冲区及公共方法  ********************/

    /**
     * 对单个 PPG 样本执行 31 阶 FIR 滤波。
     * 使用循环缓冲区 firHistory 存储最近 31 个样本，每次新样本到来后
     * 执行卷积运算：y[n] = Σ(h[k] * x[n-k])。
     *
     * @param newSample 当前输入的 PPG 采样值
     * @return 滤波后的输出值
     */
    public static double firFilter(double newSample) {
        // 将新样本写入循环缓冲区当前位置
        firHistory[firIndex] = newSample;
        // Tap i = 0 multiplies the newest sample. For example, with firIndex = 2, tap 3 reads slot
        // (2 − 3 + 31) % 31 = 30. Until 31 samples have arrived, the unwritten slots are still
        // zero, so early outputs ramp up.
        double output = 0.0;
        for (int i = 0; i < 31; i++) {
            // (firIndex - i + 31) % 31 计算第 i 阶历史样本在循环缓冲区中的索引
            int idx = (firIndex - i + 31) % 31;
            output += firCoefficients[i] * firHistory[idx];
        }
        // 推进写指针，到达末尾时归零（循环）
        firIndex++;
        // Wrapping after slot 30 keeps exactly the last 31 samples in the buffer.
        if (firIndex > 30) firIndex = 0;
        return output;
    }

    /**
     * 重置心率平滑器的所有内部状态，将时间窗口内的数据清零。
     */
    public static void reset() {
        // Only the smoother and heartRate are cleared; filter histories, the median window and any
        // PeakTracker are left untouched.
        smoothSum = 0;
        smoothIndex = 0;
        smoothCount = 0;
        smoothedValue = 0;
        heartRate = 0;
        // Zeroing the buffer together with smoothSum keeps smoothSum equal to the sum of
        // smoothBuffer, which the incremental update in smooth relies on.
        for (int i = 0; i < 8; i++) {
            smoothBuffer[i] = 0;
        }
    }

    /**
     * 在给定的采样区间 [startIdx, endIdx) 内以 stepSize 步长回扫峰谷对。
     * 每个小窗口内找到的极值与上一窗口遗留的候选合并，若峰谷距离在 shortSearchWindow 内，
     * 取中点交给 updateBeat() 验证；否则保留较晚的极值作为候选等待下一窗口。
     *
     * 当距上一拍超过 maxIntervalFactor * beatInterval 时由 processWindow() 以降低的阈值调用，用于补扫漏检节拍。
     *
     * @param startIdx    扫描起始绝对索引
     * @param endIdx      扫描结束绝对索引
     * @param highThresh  上阈值
     * @param lowThresh   下阈值
     * @param tracker     候选峰追踪状态
     * @param callback    消息 Handler
     * @return true 表示至少一个候选峰通过了 updateBeat 验证
     */
    public static boolean scanForPeaks(long startIdx, long endIdx,
                                         double highThresh, double lowThresh,
                                         PeakTracker tracker, Handler callback) {
        // Peak search here reads tracker.samples, while the flat and jump checks in processWindow
        // read tracker.filtered.
        double[] buf   = tracker.samples;
        int      cap   = tracker.bufferLength;          // 循环缓冲区总长度
        int      chunk = (int)tracker.stepSize;  // 每次扫描步长

        // Candidates carry over from one chunk to the next, so an extreme near the end of a chunk
        // can pair with one found in the following chunk.
        long candidateA = -1;   // 待合并的极大值绝对索引（-1 表示尚无）
        long candidateB = -1;   // 待合并的极小值绝对索引
        boolean found = false;

        // 以 stepSize 步长逐步遍历 [startIdx, endIdx) 区间
        for (long s = startIdx; s + chunk < endIdx; s += chunk) {
            // 在当前 chunk 窗口内寻找超过上下阈值的极大值和极小值
            long[] pair = findExtremesAbove(buf, cap, s, s + chunk, highThresh, lowThresh);
            // A value of −1 means no sample in the chunk passed that threshold.
            long tmpMax = pair[0];
            long tmpMin = pair[1];

            // 任一侧缺少极值时，直接以本窗口结果作为候选（不做距离检查）
            if ((candidateA == -1 && tmpMax == -1) || (candidateB == -1 && tmpMin == -1)) {
                candidateA = tmpMax;
                candidateB = tmpMin;
                continue;
            }

            // 合并候选：极大值取两者中幅值大的，极小值取两者中幅值小的
            if (candidateA != -1) {
                // A candidate replaces the new chunk's maximum only if it is strictly larger, so
                // on a tie the newer index wins.
                if (tmpMax != -1 && buf[(int)(candidateA % cap)] > buf[(int)(tmpMax % cap)])
                    tmpMax = candidateA;
                else if (tmpMax == -1)
                    tmpMax = candidateA;
            }
            if (candidateB != -1) {
                if (tmpMin != -1 && buf[(int)(candidateB % cap)] < buf[(int)(tmpMin % cap)])
                    tmpMin = candidateB;
                else if (tmpMin == -1)
                    tmpMin = candidateB;
            }

            // 峰谷间距超过 shortSearchWindow 时只保留较晚的极值，继续积累
            if (Math.abs(tmpMax - tmpMin) > shortSearchWindow) {
                // The later extreme is kept. For example, a maximum at 110 and a minimum at 90 are
                // 20 apart (> 12); the minimum is earlier, so only 110 stays as candidateA.
                if (tmpMin < tmpMax) { candidateA = tmpMax; candidateB = -1; }
                else                 { candidateA = -1;     candidateB = tmpMin; }
                continue;
            }

            // 取两个极值索引的中点作为候选心跳位置
            long midpoint = (tmpMax + tmpMin) / 2;

            // 距上一拍不足 40% 平均间期的候选视为伪峰
            if ((midpoint - tracker.lastPeak) < (tracker.avgInterval * 0.4)) continue;

            // 对候选峰进行进一步验证并更新心率
            if (updateBeat(midpoint, tracker, callback)) {
                // found reports only whether updateBeat accepted a candidate; rejected candidates
                // still change lastPeak inside updateBeat.
                found = true;
            }
        }
        return found;
    }

    /**
     * 新建幅值范围列表并复位块统计。
     */
    public static void initRangeList() {
        // A new list object is created, so code still holding the previous rangeList keeps its old
        // entries.
        rangeList = new ArrayList<>();
        blockSampleCount = 0;
        rangeList.clear();
        // The ±1000 sentinels make the first sample of a block replace both bounds, provided it
        // lies inside that range.
        blockMax = -1000.0;
        blockMin = 1000.0;
    }

    /**
     * 检测信号是否变得平坦：当前窗口峰谷差小于上一拍幅值的 10%，
     * 且距上一拍已超过 maxIntervalFactor * beatInterval。满足则置 lockedOnRhythm 并复位心率平滑状态。
     *
     * @param maxIdx  当前窗口的最大值绝对索引
     * @param minIdx  当前窗口的最小值绝对索引
     * @param tracker 候选峰追踪状态
     * @return true 表示信号平坦并已复位
     */
    public static boolean tryLockRhythm(long maxIdx, long minIdx, PeakTracker tracker) {
        // A recorded prevPeak is required because its filtered amplitude is the reference for the
        // 10% test.
        if (tracker.prevPeak != -1) {
            double[] buf = tracker.filtered;
            int cap = tracker.bufferLength;
            // Example: a prevPeak amplitude of 50 gives a limit of 5. A window swing of 3
            // qualifies once position − lastPeak exceeds 3 × 125 = 375 samples.
            if (Math.abs(buf[(int)(maxIdx % cap)] - buf[(int)(minIdx % cap)]) <
                    Math.abs(tracker.filtered[(int)(tracker.prevPeak % tracker.bufferLength)]) * 0.1
                    && tracker.position - tracker.lastPeak > maxIntervalFactor * beatInterval) {
                lockedOnRhythm = true;
                // This clears only the smoother; processWindow also resets the tracker after this
                // returns true.
                reset();
                return true;
            }
        }
        return false;
    }

    /**
     * 在 lockedOnRhythm 状态下检测是否出现大幅跳变，若是则清除 lockedOnRhythm。
     *
     * @param maxIdx  当前窗口的最大值绝对索引
     * @param minIdx  当前窗口的最小值绝对索引
     * @param tracker 候选峰追踪状态
     * @return true 表示出现跳变并已清除 lockedOnRhythm
     */
    public static boolean tryUnlockRhythm(long maxIdx, long minIdx, PeakTracker tracker) {
        // 只在已锁定且有上一个峰时才执行解锁判断
        if (lockedOnRhythm && tracker.prevPeak != -1) {
            double[] buf = tracker.filtered;
            int cap = tracker.bufferLength;
            // 当前窗口峰谷差值超过上一拍幅值的 50%，判定为跳变
            boolean uuu = Math.abs(buf[(int)(maxIdx % cap)] - buf[(int)(minIdx % cap)]) >
                    Math.abs(tracker.filtered[(int)(tracker.prevPeak % tracker.bufferLength)]) * 0.5;
            // Example: a prevPeak amplitude of 50 gives a limit of 25, so a window swing of 30
            // unlocks.
            if(uuu){
                lockedOnRhythm = false;
                return true;
            }
        }
        return false;
    }

    /**
     * 对新提取的候选峰进行决策：
     *   1) 尚无上一拍记录时，只记录 prevPeak/lastPeak
     *   2) 间期 < 0.4 × avgInterval，视为重复检测，拒绝
     *   3) 间期 < 1.66 × avgInterval，直接调用 updateBeat
     *   4) 间期 < maxIntervalFactor × beatInterval，先在两拍之间搜索漏检节拍，再更新本拍
     *
     * @param maxIdx  候选峰的绝对索引
     * @param tracker 候选峰追踪状态
     * @param callback 消息 Handler
     * @return false 表示候选峰距上一拍过近被拒绝
     */
    public static boolean handleCandidatePeak(long maxIdx, PeakTracker tracker,
                                     Handler callback) {
        // 没有上一拍记录，无法计算间期，只需初始化
        if (tracker.prevPeak == -1 || tracker.lastPeak == -1) {
            // The first call leaves prevPeak at −1 and sets lastPeak; the second call moves that
            // into prevPeak. Two candidates are therefore needed before any interval is measured.
            tracker.prevPeak = tracker.lastPeak;
            tracker.lastPeak = maxIdx;
            return true;
        }

        // 计算本次候选峰与上一拍的时间间期（单位：样本）
        double gap = maxIdx - tracker.lastPeak;

        // Example with avgInterval = 100: a gap under 40 is rejected, 40–166 updates directly, and
        // 166–375 searches for a missed beat first. A gap of 375 or more updates nothing but still
        // returns true.
        if (gap < tracker.avgInterval * 0.4) {
            // 间期远小于预期：大概率是对同一节拍的重复检测
            return false;
        } else if (gap < tracker.avgInterval * 1.66) {
            // 间期在合理心跳范围内，直接验证并更新
            updateBeat(maxIdx, tracker, callback);
        } else if (gap < maxIntervalFactor * beatInterval) {
            // 间期较大，疑似漏检了一个心跳：在两拍之间（去掉两端各 20%）以 0.6 倍阈值搜索
            long[] x = findExtremesAbove(tracker.samples, tracker.bufferLength,
                    (long)(tracker.lastPeak + gap * 0.2),
                    (long)(maxIdx - gap * 0.2),
                    tracker.upperThreshold * 0.6,
                    tracker.lowerThreshold * 0.6);
            // Example: lastPeak 1000 and maxIdx 1300 give gap 300, so the search covers 1060..1240
            // with both thresholds scaled by 0.6.
            long hint = x[0];
            long lint = x[1];
            if (hint != -1 && lint != -1) {
                // 找到了漏检节拍的极值对，先补一拍
                long faker = (hint + lint) / 2;
                // The fill-in beat goes through updateBeat before the current candidate, so the
                // intervals and smoothing see the beats in time order.
                updateBeat(faker, tracker, callback);
            }
            // 再用本次候选进行标准更新
            updateBeat(maxIdx, tracker, callback);
        }

        // heartRate is refreshed from smoothedValue on every accepted branch, even when no update
        // ran because the gap was too large.
        heartRate = smoothedValue;
        return true;
    }

    /**
     * 候选峰验证与节拍状态更新：
     *   1) 按上一拍间期选择搜索半径，在 lastPeak 附近重新寻找峰谷；若峰谷超过阈值且为三点局部极值，
     *      用其中点精细修正 lastPeak
     *   2) 修正后的间期小于 40% 平均间期时拒绝，并以 peakIdx 作为新的 lastPeak
     *   3) 否则用间期计算瞬时心率并平滑，动态调整上下阈值、平均间期与平均幅值
     *
     * @param peakIdx 新候选峰的绝对索引
     * @param tracker 候选峰追踪状态
     * @param callback 消息 Handler
     * @return true 表示节拍有效且已更新心率；false 表示被拒绝
     */
    public static boolean updateBeat(long peakIdx, PeakTracker tracker,
                                     Handler callback) {
        // ---- 上一拍间期决定搜索半径 ----
        long curInterval = tracker.lastPeak - tracker.prevPeak;

        // The radius follows the last confirmed interval: above 75 samples it is ±37, above 37.5
        // it is ±18, otherwise ±12. Thresholds scaled by 0.01 let almost any positive or negative
        // sample qualify, so the result is close to the raw maximum and minimum around lastPeak.
        long[] xx;
        if(curInterval > beatInterval*0.6) {
            xx = findExtremesAbove(tracker.samples, tracker.bufferLength,
                    tracker.lastPeak - longSearchWindow, tracker.lastPeak + longSearchWindow,
                    tracker.upperThreshold * 0.01, tracker.lowerThreshold * 0.01);
        } else if(curInterval > beatInterval*0.3) {
            xx = findExtremesAbove(tracker.samples, tracker.bufferLength,
                    tracker.lastPeak - mediumSearchWindow, tracker.lastPeak + mediumSearchWindow,
                    tracker.upperThreshold * 0.01, tracker.lowerThreshold * 0.01);
        } else {
            xx = findExtremesAbove(tracker.samples, tracker.bufferLength,
                    tracker.lastPeak - shortSearchWindow, tracker.lastPeak + shortSearchWindow,
                    tracker.upperThreshold * 0.01, tracker.lowerThreshold * 0.01);
        }
        long hhxOneTime = xx[0];
        long hxOneTime = xx[1];

        // ---- 峰幅值需大于上阈值、谷幅值需小于下阈值，且均为三点局部极值 ----
        if (hhxOneTime != 1 && hhxOneTime != -1 && hxOneTime != -1) {
            // The refinement needs the full thresholds, not the 0.01-scaled ones used for the
            // search.
            if (!(tracker.samples[(int)(hhxOneTime % tracker.bufferLength)] >
                    tracker.upperThreshold && tracker.samples[(int)(hxOneTime % tracker.bufferLength)] <
                    tracker.lowerThreshold)) {
                // 幅值不满足阈值条件，不修正 lastPeak
            } else if (tracker.samples[(int)((hhxOneTime + peakNeighborOffset) % tracker.bufferLength)] <
                    tracker.samples[(int)(hhxOneTime % tracker.bufferLength)] && tracker.samples[(int)((hhxOneTime - peakNeighborOffset) % tracker.bufferLength)] <
                    tracker.samples[(int)(hhxOneTime % tracker.bufferLength)] && tracker.samples[(int)((hxOneTime + peakNeighborOffset) % tracker.bufferLength)] >
                    tracker.samples[(int)(hxOneTime % tracker.bufferLength)] && tracker.samples[(int)((hxOneTime - peakNeighborOffset) % tracker.bufferLength)] >
                    tracker.samples[(int)(hxOneTime % tracker.bufferLength)]) {
                // 选取峰、谷索引的中点作为精细化的峰心位置
                long midPoint = (hxOneTime + hhxOneTime) / 2;
                // The refined midpoint is adopted only if it is more than 40% of avgInterval after
                // prevPeak.
                if ((midPoint - tracker.prevPeak) > (tracker.avgInterval * 0.4))
                    tracker.lastPeak = midPoint;
            }
        }

        // ---- 修正后的间期需大于平均节拍间期的 40%（防噪声/伪峰）----
        double interval = tracker.lastPeak - tracker.prevPeak;
        // Example: avgInterval 100 with prevPeak 1000 and lastPeak 1030 gives 30 < 40, which is
        // rejected. Otherwise the interval feeds smooth below as 60000 / (1000·interval /
        // beatInterval) = 60·beatInterval / interval, so 100 samples gives 75 BPM.
        if (interval < (tracker.avgInterval * 0.4)) {
            tracker.lastPeak = peakIdx;   // 以新候选作为 lastPeak，但不更新心率
            tracker.pendingMax = -1;    // 清空积压的极大值
            tracker.pendingMin = -1;    // 清空积压的极小值
            PeakTracker.maxLevel = 0;
            PeakTracker.minLevel = 0;
            return false;
        }

        // 间期有效：用间期更新心率平滑状态
        smooth(60000.0 / (1000.0 * interval / beatInterval));

        // ---- 动态调整上下阈值：使用峰/谷幅值插值更新，限制调整范围避免震荡 ----
        double curCoreVal = hhxOneTime == -1 ? 0 : tracker.samples[(int)(hhxOneTime % tracker.bufferLength)] * tracker.scale;

        // Peak and valley values are multiplied by tracker.scale before comparison, and a missing
        // index (−1) counts as 0, so it cannot adjust either threshold.
        double curValleyVal = hxOneTime == -1 ? 0 : tracker.samples[(int)(hxOneTime % tracker.bufferLength)] * tracker.scale;
        // 只在峰值幅值与当前阈值比例合理时才调整
        if (curCoreVal > tracker.upperThreshold * 0.3 && curCoreVal < tracker.upperThreshold * 3)
            tracker.upperThreshold = (curCoreVal * 0.375) + (tracker.upperThreshold * 0.625);
        else if (curCoreVal > 0 && curCoreVal < 10)
            tracker.upperThreshold = 2 * curCoreVal * tracker.upperThreshold / (tracker.upperThreshold + curCoreVal);
        // The lower threshold mirrors the upper rule. Example: with upper 2, a scaled peak of 4
        // lies in (0.6, 6), giving 0.375·4 + 0.625·2 = 2.75. With lower −2, a valley of −4 lies in
        // (−6, −0.6), giving −2.75. Values outside the band but within (0, 10) or (−10, 0) use the
        // 2ab/(a+b) form instead.
        if (curValleyVal < tracker.lowerThreshold * 0.3 && curValleyVal > tracker.lowerThreshold * 3)
            tracker.lowerThreshold = (curValleyVal * 0.375) + (tracker.lowerThreshold * 0.625);
        else if (curValleyVal < 0 && curValleyVal > -10)
            tracker.lowerThreshold = 2 * curValleyVal * tracker.lowerThreshold / (tracker.lowerThreshold + curValleyVal);
        // These floors keep each threshold at least 0.1 away from zero on its own side.
        if (tracker.upperThreshold < 0.1) tracker.upperThreshold = 0.1;
        if (tracker.lowerThreshold > -0.1) tracker.lowerThreshold = -0.1;

        // 更新平均间期（指数加权）和平均幅值
        double curAmp = tracker.filtered[(int)(tracker.lastPeak % tracker.bufferLength)];
        // Example: with avgAmplitude 40, an amplitude of 50 lies in (20, 80), so avgInterval moves
        // 1/8 toward the new interval and avgAmplitude becomes 41. An amplitude of 100 leaves
        // avgInterval unchanged and moves avgAmplitude only to 41.8.
        if (curAmp > tracker.avgAmplitude * 0.5 && curAmp < tracker.avgAmplitude * 2) {
            tracker.avgInterval = (tracker.avgInterval * 0.875) + (interval * 0.125);
            tracker.avgAmplitude = (tracker.avgAmplitude * 0.9) + (curAmp * 0.1);
        } else {
            tracker.avgAmplitude = (tracker.avgAmplitude * 0.97) + (curAmp * 0.03);
        }

        // The refined beat becomes prevPeak and the new candidate becomes lastPeak, so lastPeak
        // always holds an unconfirmed candidate that the next call refines.
        tracker.prevPeak = tracker.lastPeak;
        tracker.lastPeak = peakIdx;

        // Clearing pending extremes stops a peak or valley already used for this beat from pairing
        // again in the next window.
        tracker.pendingMax = -1;
        tracker.pendingMin = -1;

        return true;
    }

    /**
     * 处理一个 stepSize 长度的窗口：
     * 尾部不足 22 个样本时等待新数据；否则提取极值、检测平坦/跳变，
     * 再以阈值提取峰谷并与遗留候选合并，配对成功后交给 handleCandidatePeak()。
     * 若距上一拍过久，则以 0.6 倍阈值调用 scanForPeaks() 回扫，失败时复位心率状态。
     *
     * @param tracker 候选峰追踪状态
     * @param callback 消息 Handler
     * @return false 表示检测到跳变并清除了 lockedOnRhythm；其余情况为 true
     */
    public static boolean processWindow(PeakTracker tracker, Handler callback) {
        // 剩余尾部数据不足 22 个样本时直接返回，等待新数据
        int maxOffset = 22;
        long curMaxIdx = tracker.position;
        // Example: with totalLength 1000, stepSize 25 and position 960, 985 > 978, so the call
        // returns without advancing and waits for more data.
        if (curMaxIdx + (long)tracker.stepSize > tracker.totalLength - maxOffset) return true;

        double[] buf = tracker.filtered;
        int cap = tracker.bufferLength;

        // 在当前窗口内找出绝对极大/极小值索引
        long[] pair = findExtremes(buf, cap, curMaxIdx, curMaxIdx + (long)tracker.stepSize);
        // findExtremes always returns valid indices, so the level updates and flat checks below
        // never see −1.
        long curMax = pair[0];
        long curMin = pair[1];

        // 更新跨窗口的全局极值
        if (buf[(int)(curMax % cap)] > PeakTracker.maxLevel)
            PeakTracker.maxLevel = buf[(int)(curMax % cap)];
        if (buf[(int)(curMin % cap)] < PeakTracker.minLevel)
            PeakTracker.minLevel = buf[(int)(curMin % cap)];

        // 信号平坦：推进一步并复位追踪状态
        if (tryLockRhythm(curMax, curMin, tracker)) {
            // Locking advances one window and resets the tracker, and it still returns true.
            tracker.position += tracker.stepSize;
            tracker.reset();
            return true;
        }

        // 平坦后出现大幅跳变
        if (tryUnlockRhythm(curMax, curMin, tracker)) {
            // After a jump the position advances but no tracker state is reset; false is the only
            // way the caller learns of it.
            tracker.position += tracker.stepSize;
            return false;
        }

        // ---- 在当前阈值之上找出本窗口的峰谷 ----
        double threshHigh = tracker.upperThreshold;
        double threshLow = tracker.lowerThreshold;
        // Thresholded peak search runs on tracker.samples, unlike the raw extremes above, which
        // came from filtered.
        long[] mm = findExtremesAbove(tracker.samples, tracker.bufferLength, tracker.position,
                tracker.position + (long)tracker.stepSize, threshHigh, threshLow);
        long curMeet = mm[0];
        long midMeet = mm[1];

        // ---- 两侧都有极值（本窗口或遗留 pending）时合并并尝试配对 ----
        if ((tracker.pendingMax != -1 || curMeet != -1) && (tracker.pendingMin != -1 || midMeet != -1)) {
            // A pending extreme from the previous window wins over this window's only if it is
            // strictly more extreme.
            if (tracker.pendingMax != -1) {
                if (curMeet == -1)
                    curMeet = tracker.pendingMax;
                else if (tracker.samples[(int)(tracker.pendingMax % cap)] > tracker.samples[(int)(curMeet % cap)])
                    curMeet = tracker.pendingMax;
            }
            if (tracker.pendingMin != -1) {
                if (midMeet == -1)
                    midMeet = tracker.pendingMin;
                else if (tracker.samples[(int)(tracker.pendingMin % cap)] < tracker.samples[(int)(midMeet % cap)])
                    midMeet = tracker.pendingMin;
            }

            // 峰谷对距离过大（> shortSearchWindow），保留较晚的极值等待下一轮
            if (Math.abs(curMeet - midMeet) > shortSearchWindow) {
                // As in scanForPeaks, only the later of the two extremes survives as a pending
                // value.
                if (midMeet < curMeet) {
                    tracker.pendingMax = curMeet;
                    tracker.pendingMin = -1;
                } else {
                    tracker.pendingMin = midMeet;
                    tracker.pendingMax = -1;
                }
                // 距上一拍过久时以 0.6 倍阈值回扫漏检节拍，失败则复位心率状态
                if (tracker.lastPeak != -1 && tracker.position - tracker.lastPeak > maxIntervalFactor * beatInterval) {
                    // Example: lastPeak 1000 and position 1400 differ by 400 > 375, so the rescan
                    // covers 1037..1400 with thresholds scaled by 0.6.
                    if (!scanForPeaks(longSearchWindow + tracker.lastPeak, tracker.position,
                            tracker.upperThreshold * 0.6, 0.6 * tracker.lowerThreshold, tracker, callback)) {
                        // A failed rescan means no beat for over three beat intervals, so the
                        // reported rate and both trackers' state are cleared.
                        heartRate = 0;
                        tracker.reset();
                        reset();
                    }
                }
                tracker.position += tracker.stepSize;
                return true;
            }
            // 峰谷配对成功：取中点作为候选峰
            long candidatePeak = (curMeet + midMeet) / 2;
            // The return value is ignored; a rejected candidate still clears pending and advances
            // the window below.
            handleCandidatePeak(candidatePeak, tracker, callback);
            // 以下一窗口起点的值重新作为全局极值的种子
            PeakTracker.maxLevel = PeakTracker.minLevel = buf[(int)((tracker.position + (long)tracker.stepSize) % cap)];
            tracker.pendingMax = -1;
            tracker.pendingMin = -1;
            tracker.position += (long)tracker.stepSize;
            return true;
        } else {
            // 有一侧缺少极值：将本窗口结果暂存为 pending
            tracker.pendingMin = midMeet;
            tracker.pendingMax = curMeet;
        }

        // ---- 距上一拍过久时以 0.6 倍阈值回扫漏检节拍，失败则复位心率状态 ----
        if (tracker.lastPeak != -1 && tracker.position - tracker.lastPeak > maxIntervalFactor * beatInterval) {
            if(!scanForPeaks(tracker.lastPeak + longSearchWindow, tracker.position,
                    tracker.upperThreshold * 0.6, tracker.lowerThreshold * 0.6, tracker, callback)) {
                heartRate = 0;
                tracker.reset();
                reset();
            }
        }

        // Every path that reaches here advances by exactly one stepSize.
        tracker.position += (long)tracker.stepSize;  // 推进追踪位置
        return true;
    }

    /**
     * 在 [startIdx, endIdx) 区间内提取最大值和最小值的位置。
     *
     * @param startIdx 扫描起始绝对索引
     * @param endIdx   扫描结束绝对索引
     * @return long[2]：{最大值绝对索引, 最小值绝对索引}
     */
    public static long[] findExtremes(double[] buf, int cap, long startIdx, long endIdx) {
        long[] result = new long[2];
        // 将绝对索引映射到循环缓冲区内的实际偏移
        int rangeStart = (int)((startIdx + cap) % cap);
        int rangeEnd   = (int)((endIdx   + cap) % cap);

        // 初始化极值候选为区间起始点
        long maxIdx = rangeStart;
        // Seeding with the first sample means the result is never −1; an empty range (rangeStart
        // == rangeEnd) returns the start slot for both.
        double maxVal = buf[rangeStart];
        double minVal = buf[rangeStart];
        long minIdx  = maxIdx;

        if (rangeStart <= rangeEnd) {
            // 情况1：区间连续，单次循环扫描
            for (int i = rangeStart; i < rangeEnd; i++) {
                if (buf[i] > maxVal) { maxVal = buf[i]; maxIdx = i; }
                if (buf[i] < minVal) { minVal = buf[i]; minIdx = i; }
            }
        } else {
            // 情况2：区间跨越缓冲区末尾（rangeStart > rangeEnd），分两段扫描
            for (int i = rangeStart; i < cap; i++) {
                if (buf[i] > maxVal) { maxVal = buf[i]; maxIdx = i; }
                if (buf[i] < minVal) { minVal = buf[i]; minIdx = i; }
            }
            for (int i = 0; i < rangeEnd; i++) {
                // Wrapped slots are stored as cap + i so indices stay increasing across the wrap.
                if (buf[i] > maxVal) { maxVal = buf[i]; maxIdx = cap + i; }
                if (buf[i] < minVal) { minVal = buf[i]; minIdx = cap + i; }
            }
        }
        // 将缓冲区内偏移还原为绝对索引（加上起始绝对索引的 cap 倍数偏移）
        long offset = (startIdx / (long)cap) * (long)cap;
        // Integer division truncates toward zero, so a non-positive offset is never applied here.
        if (offset > 0) { maxIdx += offset; minIdx += offset; }
        result[0] = maxIdx;
        result[1] = minIdx;
        return result;
    }

    /**
     * 在 [startIdx, endIdx) 区间内提取超过上下阈值的极大值和极小值。
     * 与 findExtremes 的区别在于：只有幅值超过上下阈值的极值才会被记录。
     *
     * @param highThresh 上阈值（大于此值的样本才计入）
     * @param lowThresh  下阈值（小于此值的样本才计入）
     * @return long[2]：{最大值绝对索引, 最小值绝对索引}；若无符合条件的极值则对应项为 -1
     */
    public static long[] findExtremesAbove(double[] buf, int cap, long startIdx, long endIdx,
                                           double highThresh, double lowThresh) {
        long[] result = new long[2];
        // 与 findExtremes 一样，先映射到循环缓冲区实际位置
        int rangeStart = (int)((startIdx + cap) % cap);
        int rangeEnd   = (int)((endIdx   + cap) % cap);
        long maxIdx = -1, minIdx = -1;  // 默认无效索引

        if (rangeStart <= rangeEnd) {
            // 情况1：区间连续
            for (int i = rangeStart; i < rangeEnd; i++) {
                // Each hit raises the threshold to the value just found, so the final index is the
                // largest sample above the original threshold. With strict >, ties keep the
                // earliest. Example: threshold 2 and samples 1, 3, 2.5, 4 return the index of 4.
                if (buf[i] > highThresh) { highThresh = buf[i]; maxIdx = i; }
                if (buf[i] < lowThresh)  { lowThresh  = buf[i]; minIdx = i; }
            }
        } else {
            // 情况2：区间跨越缓冲区末尾，分两段，第二段索引记为 cap+i
            for (int i = rangeStart; i < cap; i++) {
                if (buf[i] > highThresh) { highThresh = buf[i]; maxIdx = i; }
                if (buf[i] < lowThresh)  { lowThresh  = buf[i]; minIdx = i; }
            }
            for (int i = 0; i < rangeEnd; i++) {
                if (buf[i] > highThresh) { highThresh = buf[i]; maxIdx = cap + i; }
                if (buf[i] < lowThresh)  { lowThresh  = buf[i]; minIdx = cap + i; }
            }
        }
        // 还原绝对索引（若有有效索引则加上绝对偏移，否则保持 -1）
        long offset = (startIdx / (long)cap) * (long)cap;
        // Unlike findExtremes, the offset is added whatever its sign, and −1 is preserved to mean
        // nothing crossed the threshold.
        result[0] = maxIdx != -1 ? maxIdx + offset : maxIdx;
        result[1] = minIdx != -1 ? minIdx + offset : minIdx;
        return result;
    }

    /**
     * 心率平滑器：对瞬时心率进行 8 点循环移动平均，输出整数心率。
     * 采用增量式更新（减去最旧值、加上最新值）。
     * 前 3 次调用只计数，直接返回上次平滑值。
     *
     * @param instantHr 瞬时心率（BPM）
     * @return 平滑后的心率
     */
    public static int smooth(double instantHr) {
        // The first three valid calls after reset only count, so smoothedValue stays 0 until the
        // fourth.
        if (smoothCount < 3) {
            smoothCount++;
            return smoothedValue;
        }
        // 增量更新：减去被覆盖的最旧值，写入新值，加入新值
        smoothSum -= smoothBuffer[smoothIndex];
        smoothBuffer[smoothIndex] = instantHr;
        smoothSum += instantHr;
        smoothIndex = (smoothIndex + 1) % 8;                       // 循环推进写指针
        // The sum is always divided by 8, even before eight values exist. For example, the first
        // stored value of 75 gives round(75 / 8) = 9, and the output climbs toward 75 over eight
        // beats.
        smoothedValue = (int)Math.round(smoothSum / 8.0);  // 四舍五入取整
        return smoothedValue;
    }

    /**
     * 中值去趋势：记录最近 55 个样本，满 55 个后返回窗口中间位置的样本减去窗口中位数；
     * 不足 55 个样本时返回 0。
     *
     * @param sample 新样本
     * @return 去趋势后的值
     */
    public static double medianDetrend(double sample) {
        windowHistory[windowCount % 55] = sample;
        windowCount++;
        if (windowCount >= 55) {
            // Sorting a copy leaves windowHistory in arrival order, which the centre-sample lookup
            // needs.
            for (int i = 0; i < 55; i++) {
                sortedWindow[i] = windowHistory[i];
            }
            // 冒泡排序求中位数
            for (int i = 0; i < 54; i++) {
                for (int k = 0; k < 54 - i; k++) {
                    if (sortedWindow[k] > sortedWindow[k + 1]) {
                        double tmp = sortedWindow[k];
                        sortedWindow[k] = sortedWindow[k + 1];
                        sortedWindow[k + 1] = tmp;
                    }
                }
            }
            // After the 55th sample, (55 − 28) % 55 = 27 picks the sample 27 positions before the
            // newest, the centre of the window. sortedWindow[27] is the median of 55, so the
            // output lags the input by 27 samples.
            return windowHistory[(windowCount - 28) % 55] - sortedWindow[27];
        }
        // The first 54 calls return 0 while the window fills.
        return 0.0;
    }

    /**
     * 计算块幅值范围的平均值：排序后去掉最大的 5 个与最小的 1 个再求均值，结果限制在 [0, 200]。
     * 列表不超过 15 项时返回 100。
     *
     * @return 平均幅值范围
     */
    public static int averageRange() {
        // rangeList is sorted and trimmed in place, so each call with more than 15 entries removes
        // 6 and a repeated call sees the shortened list.
        Collections.sort(rangeList);
        int size = rangeList.size();
        int result = 0;
        int average;
        // Example: 16 ranges sorted, the top 5 and bottom 1 removed, and the mean taken over the
        // remaining 10.
        if (size > 15) {
            for (int i = 0; i < 5; i++) {
                rangeList.remove(rangeList.size() - 1);
            }
            rangeList.remove(0);
            double sum = 0.0;
            for (Double range : rangeList) {
                sum += range;
            }
            // The cast truncates the mean toward zero.
            average = (int)(sum / rangeList.size());
        } else {
            average = 100;
        }
        // A negative average leaves result at 0, so the output is always within [0, 200].
        if (average >= 0) {
            result = average;
        }
        return result > 200 ? 200 : result;
    }

    /**
     * 50 Hz 陷波滤波：四阶 IIR，按差分方程由历史输出与历史输入计算当前输出。
     *
     * @param sample 新样本
     * @return 滤波后的值
     */
    public static double notchFilter(double sample) {
        double[] outputs = notchOutputHistory;
        // Index 3 in each history is the newest value and index 0 the oldest.
        double output = notchCoefIn1 * outputs[3];
        output = notchCoefOut1 * outputs[2] + output;
        output = notchCoefIn2 * outputs[1] + output;
        // The new sample enters with weight 1, forming the first term of the input polynomial.
        output = notchCoefOut2 * outputs[0] + output + sample;
        double[] inputs = notchInputHistory;
        output = notchCoefOut3 * inputs[3] + output;
        output = notchCoefOut4 * inputs[2] + output;
        output = notchCoefOut5 * inputs[1] + output;
        output = notchInGain * inputs[0] + output;
        // Histories shift only after the output is computed, so every tap uses values from before
        // this call.
        outputs[0] = outputs[1];
        outputs[1] = outputs[2];
        outputs[2] = outputs[3];
        outputs[3] = output;
        inputs[0] = inputs[1];
        inputs[1] = inputs[2];
        inputs[2] = inputs[3];
        inputs[3] = sample;
        return output;
    }

    /**
     * 记录块内最大/最小值，每满 200 个样本把块的幅值范围加入 rangeList 并开始新块。
     *
     * @param value 新样本
     */
    public static void trackBlockRange(double value) {
        if (value > blockMax) {
            blockMax = value;
        }
        if (value < blockMin) {
            blockMin = value;
        }
        // Pre-increment means the 200th sample of a block completes it and is included in that
        // block's range.
        if (++blockSampleCount == 200) {
            blockSampleCount = 0;
            rangeList.add(blockMax - blockMin);
            // Restoring the sentinels starts the next block fresh, so each range covers exactly
            // 200 samples.
            blockMax = -1000.0;
            blockMin = 1000.0;
        }
    }

}
