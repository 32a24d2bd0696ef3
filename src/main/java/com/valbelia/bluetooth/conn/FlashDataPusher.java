/*
 * Pushes a byte stream into a BLE device's flash storage. startPush copies the input to a cache
 * file on a background executor. sendRequireWrite and handleRequireWriteResponse then negotiate
 * the offset, compression mode, block size and window with the device, and scheduleCompress can
 * build a compressed copy in between. startTransmit cuts the chosen file into packs that
 * fillWindow sends through a sliding window. handleResponse advances on acks, and
 * handleTransmitFailure or the timeout task rewinds to the first unacked pack. currentController
 * marks the one active push, and every callback checks it so stale work is ignored.
 */
package com.valbelia.bluetooth.conn;

import android.os.Looper;
import android.os.SystemClock;

import ble.response.DeviceRequest;
import ble.response.RequestBuilderFactory;
import ble.response.RequestCallback;
import ble.response.SettingsParser;
import ble.response.model.FlashWriteResponse;

import com.obvelio.fundo.RequestBuilder;
import com.valbelia.bluetooth.CallbackHandler;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KCTHandler;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.pkt.FunDo.WriteFlashPacketBuilder;
import com.valbelia.bluetooth.pkt.FunDo.Command;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;
import com.valbelia.bluetooth.utils.bytes.ByteWriter;

import async.executor.BackgroundExecutor;
import core.error.device.DeviceErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * push all kind of flash data
 */
public class FlashDataPusher {
    private static final String logTag = "f";

    /*                                                              *
     *--------------------------------------------------------------*
     * Constants
     */
    private static final int defaultSlidingWindow = 6;
    /**
     * Lower bound for the RTT-based ack timeout in handleResponse: three times the smoothed RTT is
     * raised to at least this value and cut to at most ackTimeoutMillis.
     */
    private static final long minResendDelayMs = 500L;
    /**
     * Used as ackTimeoutMillis when controller.startOffset is null, and as the floor of the
     * timeout computed for the final pack.
     */
    private static final long defaultTimeoutMillis = 3000L;
    /**
     * Ceiling of the final-pack timeout, which grows with transmitSize.
     */
    private static final long maxTimeoutMillis = 10000L;
    /**
     * Subtracted from the session's effective chunk size to get the payload that fits one chunk.
     * For example, a chunk of 244 gives 223, which replaces the default 155, while a chunk of 100
     * gives 79 and the default stays.
     */
    private static final int headerSize = 21;
    /**
     * Starting pack payload size; startTransmit only ever raises it, never lowers it.
     */
    private static final int defaultPackSize = 155;

    /*                                                              *
     *--------------------------------------------------------------*
     * pack sent to device
     */
    public static class SentPack {
        /**
         * The queued write command; it is cancelled through the session if it is still unsent when
         * the window is flushed or the pack is acked.
         */
        public PacketRequest request;
        /**
         * Command sequence number copied at construction. Acks are matched by it, so a resent pack
         * with the same packIdx but a newer seq can be told apart from its older copy.
         */
        private int seq;
        private int packTotal;
        /**
         * 1-based position of this pack in the transmit file.
         */
        private int packIdx;
        /**
         * Stays 0 until onSent fires. A zero value marks a command still waiting in the session
         * queue, which requeueInFlight and handleResponse cancel instead of waiting for.
         */
        private long sendTimeMillis;

        /**
         * Reads the seq from the request's packet, so the packet must be a Command or the cast
         * throws.
         */
        private SentPack(PacketRequest request, int packTotal, int packIdx) {
            this.request = request;
            this.seq = ((Command) request.getPacket()).getSeq();
            this.packTotal = packTotal;
            this.packIdx = packIdx;
        }
    }

    /*                                                              *
     *--------------------------------------------------------------*
     * Global Field
     */
    private final LeDeviceConnection session;

    /**
     * The single pending ack timer. PushTimeoutTask.run compares itself with this field, so a task
     * that was replaced or cancelled does nothing.
     */
    private PushTimeoutTask timeoutTask;

    /**
     * Delivers callbacks for controllers whose cancelOnError flag is set.
     */
    private final KCTHandler mainHandler = new CallbackHandler<>(this);
    /**
     * Bound to the looper given to the constructor. Public entry points and background results are
     * routed here through runOnWorker, so push state changes in one order.
     */
    private final KCTHandler workerHandler;

    /**
     * The push in progress, or null when idle. Abort, cancel and completion reset it to null, and
     * a controller that no longer matches it is treated as stale.
     */
    private PushFlashDataController currentController;

    /**
     * Packs that were in flight when a push was aborted or cancelled. handleResponse consumes late
     * acks whose seq matches one of them, so those acks are not applied to another push.
     */
    private final LinkedList<SentPack> resendQueue = new LinkedList<>();
    /**
     * Sent packs not yet covered by lastAckedSeq, in ascending packIdx order because they are only
     * appended by fillWindow counting upward. fillWindow keeps its size below windowSize.
     */
    private final LinkedList<SentPack> inFlightPacks = new LinkedList<>();
    /**
     * Packs whose ack is still expected, matched by seq. A window rewind does not clear it, so
     * acks for copies sent before a resend are still recognised.
     */
    private final LinkedList<SentPack> awaitingPacks = new LinkedList<>();



    /*                                                              *
     *--------------------------------------------------------------*
     * Session field
     */

    private long ackTimeoutMillis;
    /**
     * transmitSize is the number of bytes to push; fileOffset is where reading starts in the
     * transmit file.
     */
    private long transmitSize, fileOffset;
    /**
     * packTotal is ceil(transmitSize / packSize) with a minimum of 1; the device echoes it in
     * every ack.
     */
    private int packSize, packTotal;
    /**
     * Maximum number of packs in flight; handleTransmitFailure can shrink it during a push.
     */
    private int windowSize;
    /**
     * False means every pack is sent with priority 2 and response checking in the session, waiting
     * for its ack.
     */
    private boolean windowEnabled;
    /**
     * Reused for every pack and sized to packSize; each read refills it from the file channel.
     */
    private ByteBuffer packBuffer;

    /**
     * Holds the 1-based packIdx fillWindow sends next, not a command seq.
     */
    private int nextSeqToSend;
    /**
     * Highest packIdx acknowledged in order, 0 before the first ack; the push completes when it
     * reaches packTotal.
     */
    private int lastAckedSeq;
    /**
     * Running RTT estimate, 0 until the first measured ack; each new sample is averaged with the
     * old value.
     */
    private long smoothedRttMs;

    //retry
    private int lastResendSeq;
    /**
     * Retry state is tied to one resend point (lastResendSeq) and one failure kind
     * (lastWasTimeout) and restarts when either changes.
     */
    private int retryCounter;
    private boolean lastWasTimeout;
    /**
     * Grows by 50 ms for each delayed resend within the same retry state.
     */
    private long resendDelayMs;
    /**
     * Set while a delayed resend is waiting. New failures are ignored until it runs, and clearing
     * it makes the posted task drop itself.
     */
    private Runnable pendingResend;

    /**
     * Counts non-timeout failures that happened without enough progress in between; the third one
     * shrinks the window.
     */
    private int consecutiveFailures;

    /**
     * The pusher has no active push until createPushTask is called.
     */
    public FlashDataPusher(LeDeviceConnection session, Looper looper) {
        this.session = session;
        workerHandler = new KCTHandler<>(looper, this);
    }

    /*                                                              *
     *--------------------------------------------------------------*
     * Behavior Internal
     */

    private void checkTimeout(final PushFlashDataController controller) {
        // A stale controller is released here and its timeout ignored.
        if (checkActive(controller) == false)
            return;

        // No pack outstanding, so no pack can be blamed for the timeout.
        if (inFlightPacks.isEmpty())
            return;

        // The head of inFlightPacks is the oldest unacked pack, normally lastAckedSeq + 1. Its
        // packIdx and seq pass the checks in handleTransmitFailure, and the TimeoutException
        // selects the timeout retry rules there.
        SentPack packMin = inFlightPacks.getFirst();
        final String info = String.format("seq=%04X packTotal=%04X wait packIdx=%04X timeout",
                packMin.seq, packMin.packTotal, packMin.packIdx);
        Log.d(logTag, "send: " + info);
        handleTransmitFailure(controller, packMin.packIdx, packMin.seq, new TimeoutException(info));
    }
    /**
     * Holds its controller so scheduleTimeoutTask can tell whether the task can be reposted for
     * the same push.
     */
    public class PushTimeoutTask implements Runnable {
        private PushFlashDataController controller;

        private PushTimeoutTask(PushFlashDataController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // Only the task currently stored in timeoutTask may fire; one that was cancelled or
            // replaced returns quietly.
            if (this != timeoutTask)
                return;

            checkTimeout(controller);
        }
    }

    /**
     * Reposts the existing task for the same controller, so at most one delayed timeout is queued
     * at any time. A task belonging to another controller is removed and replaced.
     */
    private void scheduleTimeoutTask(PushFlashDataController controller, long timeoutMillis) {
        if (timeoutTask != null) {
            workerHandler.removeCallbacks(timeoutTask);
            if (timeoutTask.controller != controller)
                //old task, ignore
                timeoutTask = null;
        }

        if (timeoutTask == null)
            timeoutTask = new PushTimeoutTask(controller);

        // Each call moves the deadline, so the timer counts from the latest ack or first-pack
        // send.
        workerHandler.postDelayed(timeoutTask, timeoutMillis);
    }

    private void cancelTimeoutTask() {
        if (timeoutTask != null) {
            workerHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Returns whether controller is the current push. When the flag is true, a stale controller is
     * also released. abortWithError, cancelPush and completePush pass false because they have
     * already released it.
     */
    private boolean checkActive(PushFlashDataController controller, boolean ifNotThenCleanStatus) {
        if (controller != currentController) {
            if (ifNotThenCleanStatus)
                controller.release();

            return false;
        }

        return true;
    }

    private boolean checkActive(PushFlashDataController controller) {
        return checkActive(controller, true);
    }

    /**
     * Sends one pack and returns whether it did; false stops fillWindow. With transmitSize 400 and
     * packSize 155, pack 1 and pack 2 carry 155 bytes, pack 3 carries 90, and pack 4 gets a
     * negative size and is refused.
     */
    private boolean sendPack(final PushFlashDataController controller, final int packIdx) {
        final int packSize = this.packSize;
        final long transmitSize = this.transmitSize;
        final int size = (int) Math.min(packSize,
                transmitSize - (packIdx - 1) * // count first pack idx from 1
                packSize);

        // check transmit and read control

        if (size <= 0 && packIdx != 1)   // packIdx == 1: always send at least one pack
            return false;

        // The buffer is shared between packs, so it is emptied before each read.
        packBuffer.clear();

        // read

        if (size != 0) {
            // fileOffset is added because the negotiated start offset applies to the raw file; the
            // first pack reads from offset itself.
            final long off = fileOffset + (packIdx - 1) * packSize;
            try {
                controller.channel.position(off);
                // A read may return fewer than packSize bytes; the pack then carries only what was
                // read.
                int readed = controller.channel.read(packBuffer);
                // A read error or an end of file before the expected size ends the whole push, not
                // just this pack.
                if (readed <= 0) {
                    Log.w(logTag, "FileChannel.read return n=" + readed);
                    abortWithError(controller, new IOException("read transmit file return " + readed));
                    return false;
                }
            }
            catch (Throwable ex) {
                Log.w(logTag, "read transmit file: " + ex, ex);
                abortWithError(controller, new IOException("read transmit file", ex));
                return false;
            }
        }
        // flip makes position 0 and remaining equal the bytes read, which are the slice handed to
        // the packet builder.
        packBuffer.flip();

        // send

        final byte[] array = packBuffer.array();
        final int position = packBuffer.position();
        final int length = packBuffer.remaining();
        final int packTotal = this.packTotal;

        // Without a usable window, each pack gets higher priority and the session checks its
        // responses itself, so the ack comes back through onResponses.
        final boolean syncAck = windowEnabled == false || windowSize == 1; //sync ack
        PacketRequest packetRequest = PacketRequest.builder(
                WriteFlashPacketBuilder.createWriteData(packTotal, packIdx, array, position, length)
        )
                .setPriority(syncAck ? 2 : 0)
                .setCheckResponses(syncAck)
                .setAckEnabled(false)
                .build();
        // Built before the callback so onSent can stamp the same object that is kept in the lists.
        final SentPack sentPack = new SentPack(packetRequest, packTotal, packIdx);
        packetRequest.setCallback(new PacketRequest.Callback2() {
            @Override
            public void onSent(LeDeviceConnection session, PacketRequest request) {
                // Stamped before the active check, so packs of a stale push are still marked as
                // sent and are not cancelled later.
                sentPack.sendTimeMillis = SystemClock.elapsedRealtime();

                if (checkActive(controller) == false)
                    //old request, ignore
                    return;

                // The timer is started only when the pack right after the last ack goes out; the
                // other packs in the window share it, and handleResponse re-arms it.
                if (packIdx == lastAckedSeq + 1)
                    //start timeout task for first pack
                    scheduleTimeoutTask(controller, ackTimeoutMillis);
            }

            @Override
            public void onResponses(LeDeviceConnection session, PacketRequest request, List<Packet> resposnes) {
                if (checkActive(controller) == false)
                    //old request, ignore
                    return;

                // Only the first response is examined, and only a Command is treated as an ack.
                if (resposnes.isEmpty() == false) {
                    Packet res0 = resposnes.get(0);
                    if (res0 instanceof Command)
                        handleResponse((Command) res0);
                }
            }

            @Override
            public void onTimeout(LeDeviceConnection session, PacketRequest request, boolean onResponses) {
                if (checkActive(controller) == false)
                    //old request, ignore
                    return;

                // A session-level timeout re-arms the ack timer by the same rule as onSent instead
                // of failing the pack directly.
                if (packIdx == lastAckedSeq + 1)
                    //start timeout task for first pack
                    scheduleTimeoutTask(controller, ackTimeoutMillis);
            }

            @Override
            public void onError(LeDeviceConnection session, PacketRequest request, Throwable ex) {
                if (checkActive(controller) == false)
                    //old request, ignore
                    return;

                // A DeviceErrorException leaves the push running; any other send error aborts it.
                if ((ex instanceof DeviceErrorException) == false) {
                    Log.d(logTag, "send write flash instruction failure: " + Utils.describe(ex));
                    abortWithError(controller, new Exception("send write flash instruction failure", ex));
                }
            }
        });

        // Both lists are filled before posting, so an ack that arrives quickly still finds the
        // pack.
        inFlightPacks.add(sentPack);
        awaitingPacks.add(sentPack);

        session.postCommand(packetRequest);
        return true;
    }

    /**
     * Tops the window up from nextSeqToSend. For example, windowSize 6 with 2 packs in flight
     * sends up to 4 more, stopping early past the last pack or on a read failure.
     */
    private void fillWindow(PushFlashDataController controller) {
        while (inFlightPacks.size() < windowSize) {
            if (sendPack(controller, nextSeqToSend))
                nextSeqToSend++;
            else
                break;
        }
    }

    /**
     * Cancels in-flight commands that were never sent. With the flag false (abort or cancel), the
     * in-flight packs move to resendQueue and awaitingPacks is emptied. With true (window rewind),
     * awaitingPacks is kept so acks for the old sends still match.
     */
    private void requeueInFlight(boolean playWindowDown) {
        for (SentPack sentPack : inFlightPacks)
            if (sentPack.sendTimeMillis == 0)
                session.cancelCommand(sentPack.request, false);

        if (playWindowDown == false)
            resendQueue.addAll(inFlightPacks);

        inFlightPacks.clear();

        if (playWindowDown == false)
            awaitingPacks.clear();
    }

    /**
     * Go-back-N rewind: everything after lastAckedSeq is sent again from lastAckedSeq + 1, and
     * from only appears in the log.
     */
    private void resendFrom(PushFlashDataController controller, int from, boolean windowDown) {
        if (checkActive(controller) == false)
            return;

        // The old timer is dropped; onSent of the first resent pack starts a new one.
        cancelTimeoutTask();

        Log.d(logTag, String.format("resend from %04X", from));
        if (windowDown)
            Log.d(logTag, "window adjust to " + windowSize);

        //retransmit after from
        requeueInFlight(true);

        // Restarting at the first unacked pack also covers packs that had already reached the
        // device after the failed one.
        nextSeqToSend = lastAckedSeq + 1;
        fillWindow(controller);
    }

    /**
     * Decides how to react to a failed or timed-out pack. It can ignore the failure, abort after
     * too many retries, shrink the window, or rewind now or after a delay.
     */
    private void handleTransmitFailure(final PushFlashDataController controller, int packIdx, int seq, Throwable ex) {
        // A pack at or below lastAckedSeq has already been confirmed, so its failure no longer
        // matters.
        if (packIdx < lastAckedSeq + 1)
            //such packet already be transmit success
            return;

        // A delayed rewind is already waiting; further failures until it runs are ignored, so the
        // retry count is not pushed up.
        if (pendingResend != null) //request already pending and will resend
            return;

        // Looks for the in-flight copy with this packIdx. A different seq means the report refers
        // to an older copy replaced by a resend.
        SentPack sentPack = null;
        for (Iterator<SentPack> ite = inFlightPacks.iterator(); ite.hasNext(); ) {
            sentPack = ite.next();
            if (sentPack.packIdx != packIdx)
                continue;
            if (sentPack.seq != seq) //out-dated response, ignore
                return;

            break;
        }
        // No in-flight pack with this index, for example after the list was flushed, so there is
        // nothing to resend.
        if (sentPack == null || sentPack.packIdx != packIdx)
            return;

        // Resends always restart from the first unacked pack, whichever pack actually failed.
        final int nextResend = lastAckedSeq + 1;
        final boolean wasTimeout = ex instanceof TimeoutException;
        final int previousResendSeq = lastResendSeq;

        // Retry counting restarts when acks moved the resend point or the failure kind changed
        // between timeout and error.
        if (previousResendSeq != nextResend || lastWasTimeout != wasTimeout) {//reset retry state
            retryCounter = 0;
            resendDelayMs = 0;
            pendingResend = null;
        }

        {
            lastResendSeq = nextResend;
            lastWasTimeout = wasTimeout;

            // Timeouts at the same point abort on the 4th occurrence, so there are three resends;
            // error acks abort on the 30th.
            final int maxRetry = wasTimeout ? 4 : 30;
            if (++retryCounter >= maxRetry) {
                abortWithError(controller, new Exception("transmit data failure: cannot retry again", ex));
                return;
            }
        }

        //----------------------
        //shrink the sliding window after repeated failures
        boolean windowDown = false;
        // A timeout always asks for a smaller window and resets the failure run, which the
        // increment below then makes 1.
        if (wasTimeout) {
            consecutiveFailures = 0;
            windowDown = true;
        } else {
            // If acks advanced the resend point by at least two thirds of the window (at most 8
            // packs) since the last failure, the run restarts. Window 6 needs 4 packs of progress
            // and window 16 needs 8.
            final int settleThreshold = Math.min(windowSize * 2 / 3, 8);
            int progressed = nextResend - previousResendSeq;
            if (progressed >= settleThreshold)
                consecutiveFailures = 0;
        }

        // Three failures in a row without that progress also shrink the window.
        if (++consecutiveFailures >= 3) {
            consecutiveFailures = 0;
            windowDown = true;
        }

        // An enabled window shrinks by half above 16, by 2 from 7 to 16, and by 1 at 5 or 6, so 20
        // becomes 10, 8, 6, 5 and then 4. At 4 or below it stays, and windowDown is cleared so
        // nothing is logged.
        if (windowDown) {
            if (windowEnabled == false && windowSize > 1)
                windowSize /= 2;
            else if (windowEnabled && windowSize > 4) {
                if (windowSize > 16)
                    windowSize /= 2;
                else if (windowSize > 6)
                    windowSize -= 2;
                else
                    windowSize -= 1;
            }
            else
                windowDown = false;
        }

        //----------------------
        if (wasTimeout || retryCounter % 3 != 0) { // timeout resends immediately, every third other failure is delayed
            // Timeouts and most errors rewind at once; only error retries numbered 3, 6, 9 and so
            // on wait first.
            resendFrom(controller, nextResend, windowDown);
        }
        else { // delay resend
            // The delays add up within one retry state: 50 ms for retry 3, then 100 ms for retry
            // 6, then 150 ms.
            resendDelayMs += 50L;
            Log.v(logTag, String.format(Locale.ENGLISH,
                    "delay %dms to resend %04X", resendDelayMs, nextResend));
            final boolean delayedWindowDown = windowDown;
            // Stored in pendingResend so handleTransmitFailure ignores new failures until it runs.
            Runnable resendTask = pendingResend = new Runnable() {
                @Override
                public void run() {
                    // handleResponse clears pendingResend on later acks, which cancels this rewind
                    // because the identity check then fails.
                    if (this != pendingResend)
                        return; //old request, ignore
                    pendingResend = null;
                    resendFrom(controller, nextResend, delayedWindowDown);
                }
            };
            // The delay is always positive here, so this posts to the worker looper and never runs
            // inline.
            postToWorkerDelayed(resendTask, resendDelayMs);
        }
    }



    /**
     * Runs on the worker with the result of scheduleCompress. Compression is used only if it
     * succeeded and actually made the file smaller, for example 10,000 bytes shrinking to 7,000.
     * Otherwise negotiation restarts uncompressed.
     */
    private void handleCompressResult(final PushFlashDataController controller, final Long newStartOffset,
                                      final Integer compressMode, final Integer compressBlockSize, final File compressFile, Throwable ex) {
        if (checkActive(controller) == false) {
            // A push cancelled during compression is released here and its result dropped.
            return;
        }
        String compressFailureReason = null;

        if (ex != null) {
            compressFailureReason = "compress data end. some error occur: " + Utils.describe(ex);
        }
        else {
            final long sizeOrigin = controller.headerFile.length();
            final long sizeCompress = compressFile.length();
            final String info = "originSize=" + sizeOrigin + " compressedSize=" + sizeCompress;
            Log.v(logTag, "compress data end. " + info);

            if (sizeCompress >= sizeOrigin) {
                compressFailureReason = "originSize=" + sizeOrigin + " <= compressedSize=" + sizeCompress + " do not transmit compressed data";
            }
        }

        // On failure the compressed file, which may not exist when the error came early, is
        // removed, and a new request asks for compression mode 0.
        if (compressFailureReason != null) {
            Log.d(logTag, compressFailureReason);

            if (compressFile != null) {
                compressFile.delete();
            }

            /*
             * note:
             * transmit uncompressed: compressType is zero, compressBlockSize is kept
             */
            sendRequireWrite(controller, newStartOffset, 0, compressBlockSize, null, 0);
            return;
        }

        // The block size is passed both as the request value and as oldCompressBlockSize.
        // handleRequireWriteResponse can then see that this file was built with the block size the
        // device accepts and send it without compressing again.
        sendRequireWrite(controller, newStartOffset, compressMode, compressBlockSize, compressFile, compressBlockSize);
    }

    /**
     * Compresses the cached copy on a background thread into a file named after it with ".t"
     * appended. The result or error is handed back to handleCompressResult on the worker looper.
     */
    private void scheduleCompress(final PushFlashDataController controller, final Long newStartOffset,
                                  final Integer compressMode, final Integer compressBlockSize) {
        final PushFlashDataController _controller = controller;

        BackgroundExecutor.execute(new Runnable() {
            @Override public void run() {
                Log.v(logTag, "do compress data");

                File compressFile = null;
                FileOutputStream outputStream = null;
                Throwable ex;
                try {
                    compressFile = new File(_controller.headerFile.getAbsolutePath() + ".t");
                    outputStream = new FileOutputStream(compressFile);
                    FileInputStream inputStream = new FileInputStream(_controller.headerFile);

                    try {
                        // cmprs1 reads the raw copy and writes the compressed form using the
                        // requested block size.
                        KCTBluetoothManager.getInstance().cmprs1(inputStream, outputStream, compressBlockSize);
                    } finally {
                        inputStream.close();
                    }

                    outputStream.close();
                    outputStream = null;

                    final File _compressFile = compressFile;
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            handleCompressResult(_controller, newStartOffset, compressMode, compressBlockSize, _compressFile, null);
                        }
                    });
                    // Success skips the failure report below.
                    return;
                }
                catch (Throwable _ex) {
                    ex = _ex;
                }

                // Error path: compressFile may be null or half written and is handed over so
                // handleCompressResult can delete it.
                final Throwable _ex = ex;
                final File _compressFile = compressFile;

                try {
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            handleCompressResult(_controller, newStartOffset, compressMode, compressBlockSize, _compressFile, _ex);
                        }
                    });
                } finally {
                    //the output stream is still open when compressing failed
                    if(outputStream != null) {
                        // The output stream is still open when an exception came before its normal
                        // close, and it is closed after the error has been posted.
                        try {
                            outputStream.close();
                        }
                        catch(Exception ex1) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the transmit file, derives pack geometry and window settings, resets all per-session
     * state, reports pre-push and zero progress, and sends the first window.
     */
    private void startTransmit(PushFlashDataController controller, Long newStartOffset,
                               boolean windowEnabled, Integer slidingWindowSize, File transmitFile) {

        // dataFile is set only when a file other than the raw copy, such as the compressed one, is
        // sent.
        controller.dataFile = transmitFile != controller.headerFile ? transmitFile : null;

        try {
            // The channel is kept on the controller, and sendPack reads packs from it at absolute
            // positions.
            controller.channel = new FileInputStream(transmitFile).getChannel();
        }
        catch (Throwable ex) {
            abortWithError(controller, ex);
            return;
        }
        // setup transmit info
        
        long _fileOffset = newStartOffset != null && transmitFile == controller.headerFile ?
                newStartOffset : 0;
        // The negotiated offset applies only to the raw copy; a compressed file is always sent
        // from its start.
        fileOffset = _fileOffset;

        // Example: a 10,000-byte raw file with offset 4,000 leaves a transmitSize of 6,000.
        transmitSize = transmitFile.length() - _fileOffset;
        packSize = defaultPackSize;

        // A link that carries larger chunks raises packSize so each pack fills one chunk.
        final int chunkSize = session.getEffectiveChunkSize();
        final int minPackSize = chunkSize - headerSize;
        if (packSize < minPackSize) {
            packSize = minPackSize;
        }

        // Ceiling division: transmitSize 400 with packSize 155 gives (400 + 154) / 155 = 3 packs.
        packTotal = (int) ((transmitSize + (packSize - 1)) / packSize);
        // An empty transmit still sends one pack with no data, which sendPack allows for pack 1.
        if (packTotal == 0)
            // always transmit at least one pack when transmitSize is zero
            packTotal = 1;

        // controller.timeoutMillis is subtracted because it holds the byte offset startPush first
        // asks the device for; the difference is reported as the origin size.
        final long fileSize = controller.headerFile.length();
        {
            final String info = "originFileSize=" + fileSize + " originSize=" + (fileSize - controller.timeoutMillis)
                    + " transmitSize=" + transmitSize
                    + " packSize=" + packSize
                    + " packTotal=" + packTotal;
            Log.d(logTag, info);
        }

        notifyPrePush(controller, fileSize - controller.timeoutMillis, transmitSize);

        // controller.startOffset, when set, supplies the ack timeout in milliseconds.
        ackTimeoutMillis = controller.startOffset != null ? controller.startOffset : defaultTimeoutMillis;

        // A window size from the device wins: a positive value enables the window with that size,
        // and zero or less disables it with size 1. Without one, an enabled window takes
        // controller.sessionId or 6, and a disabled one is 1.
        this.windowEnabled = windowEnabled;
        if (slidingWindowSize != null) {
            windowSize = slidingWindowSize > 0 ? slidingWindowSize : 1;
            this.windowEnabled = slidingWindowSize > 0;
        } else {
            windowSize = windowEnabled ? (controller.sessionId != null ? controller.sessionId : defaultSlidingWindow) : 1;
        }

        // Allocated with the final packSize, so each read is at most one pack.
        packBuffer = ByteBuffer.allocate(this.packSize);

        // Pack indexes start at 1 and lastAckedSeq at 0, so the first pack counts as the next
        // expected one.
        nextSeqToSend = 0 + 1;
        lastAckedSeq = 0;
        timeoutTask = null;
        smoothedRttMs = 0;

        lastResendSeq = 0;
        retryCounter = 0;
        resendDelayMs = 0;
        pendingResend = null;

        consecutiveFailures = 0;

        // Packs from an earlier negotiation round must not match acks of this transmit.
        inFlightPacks.clear();
        awaitingPacks.clear();
        resendQueue.clear();

        // Zero progress is reported before any pack goes out.
        notifyProgress(controller, packTotal, 0, transmitSize, 0);
        // From here on, handleResponse and the timeout task drive the transfer.
        fillWindow(controller);
    }


    /**
     * Builds and sends the negotiation request. transmitFile is set only when a compressed copy
     * exists, and oldCompressBlockSize is the block size it was built with.
     */
    private void sendRequireWrite(final PushFlashDataController controller, /*nullable*/final Long startOffset,
                                  /*nullable*/final Integer compressMode, /*nullable*/final Integer compressBlockSize,
                                  /*nullable*/File transmitFile, int oldCompressBlockSize)
    {
        long originSize = controller.headerFile.length();
        Integer finalCompressBlockSize = compressBlockSize;
        final Long transmitSize;
        // With a compressed file its own size is announced. Without one, a compression request
        // announces the raw size, and a request without compression mode announces neither size
        // nor block size.
        if (transmitFile != null) {
            transmitSize = transmitFile.length();
        } else if (compressMode != null) {
            /*
             * note:
             * no compressed file, so the size value is originSize
             */
            transmitSize = originSize;
            // A missing block size is treated as 0 before the mode is checked.
            if (compressBlockSize == null) {
                finalCompressBlockSize = 0;
            }
            // Mode 1 needs a positive block size. With 0, the request restarts as mode 0, which
            // does not recurse again because that branch keeps the block size at 0.
            if (compressMode == 1) {
                if (finalCompressBlockSize == 0) {
                    sendRequireWrite(controller, startOffset, 0, finalCompressBlockSize, null, 0);
                    return ;
                }
            } else {
                // Any mode other than 1 sends block size 0.
                finalCompressBlockSize = 0;
            }
        } else {
            transmitSize = null;
            finalCompressBlockSize = null;
        }


        {
            final String info = "requireWrite: category=" + controller.packetType
                    + " version=" + controller.retryCount
                    + " offset=" + startOffset
                    + " compressMode=" + compressMode
                    + " compressBlockSize=" + finalCompressBlockSize
                    + " transmitSize=" + transmitSize
                    + " originFileSize=" + originSize;
            Log.d(logTag, info);
        }

        // build request
        RequestBuilder requestBuilder = RequestBuilderFactory.create(this);
        // The same category is checked against the device's reply in handleRequireWriteResponse.
        final int packetType = controller.packetType;
        // retryCount is sent in the version position of the request.
        DeviceRequest<FlashWriteResponse> deviceRequest = new DeviceRequest<>(
                requestBuilder,
                WriteFlashPacketBuilder.createRequireWrite(packetType, controller.retryCount,
                        startOffset, compressMode, finalCompressBlockSize, transmitSize, null),
                null,
                new SettingsParser(requestBuilder, requestBuilder, packetType)
        );
        deviceRequest.connection = session;
        // The request is not retried by DeviceRequest; failures go to onFailure and abort the
        // push.
        deviceRequest.retry = Boolean.FALSE;
        // The effective block size is captured so the reply is compared with what was actually
        // requested.
        final Integer requestedBlockSize = finalCompressBlockSize;
        // Stored so onRequestInterrupted can tell this request apart from a different
        // require-write command.
        controller.request = deviceRequest.execute(new RequestCallback<FlashWriteResponse>() {

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeDeviceConnection session,
                                  PacketRequest request, Throwable ex) {
                        Log.d(logTag, "requireWrite: requireWriteFlashData: onFailure: " + Utils.describe(ex));
                        abortWithError(controller, ex);
                    }

                    @Override
                    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection session,
                                  PacketRequest request, List<Packet> responses) {
                        Log.w(logTag, "requireWrite: requireWriteFlashData: onUnsupported");
                        abortWithError(controller, new UnsupportedOperationException("requireWriteFlashData: device unsupported"));
                    }

                    @Override
                    public void onDone(BluetoothLeDevice device, LeDeviceConnection session,
                                  PacketRequest request, List<Packet> responses,
                                  FlashWriteResponse resxxx) {
                        Log.v(logTag, "requireWrite: requireWriteFlashData onDone: " + resxxx);
                        // A reply that could not be parsed into a response aborts the push.
                        if (resxxx == null) {
                            Log.w(logTag, "requireWrite: requireWriteFlashData: device invalid response");
                            abortWithError(controller, new Exception("requireWriteFlashData: invalid response from device"));
                            return;
                        }

                        handleRequireWriteResponse(controller,
                                startOffset, compressMode, requestedBlockSize, transmitFile, oldCompressBlockSize, resxxx);
                    }
                });
    }

    /**
     * Settles the negotiation. If the device's offset, mode or block size differ from the request,
     * the device's values are requested again. Once they match, compression or transmit starts on
     * success. On failure the next request drops compression first, then falls back to offset 0,
     * then aborts.
     */
    private void handleRequireWriteResponse(PushFlashDataController controller,
                                            Long startOffset, Integer compressMode, Integer compressBlockSize, File transmitFile,
                                            int oldCompressBlockSize, FlashWriteResponse res)
    {
        // Replies that arrive after a cancel or abort are dropped.
        if (checkActive(controller) == false)
            // old request, ignore
            return;

        {
            final String info = "requireWrite: RequireWriteResponse: category=" + res.category
                    + " version=" + res.version
                    + " success=" + res.success
                    + " offset=" + res.offset
                    + " compressMode=" + res.compressMode
                    + " compressBlockSize=" + res.compressBlockSize
                    + " windowSize=" + res.windowSize;
            Log.d(logTag, info);
        }

        // A reply for another category aborts instead of being used.
        if (res.category != controller.packetType) {
            Log.w(logTag, "requireWrite: RequireWriteResponse: device response flashDataCategory "
                    + res.category + " != require " + controller.packetType);

            abortWithError(controller, new Exception("invalid response from device"));
            return;
        }

        /*
         * note:
         * the device response has no compressMode, transmit the origin file
         */
        if (res.compressMode == null) {
            // A device that reports no compression mode gets the raw copy, so a compressed file is
            // deleted first.
            if (transmitFile != null) {
                transmitFile.delete();
            }

            // After a compression request, a success sends the raw copy from the device's offset
            // without a window unless the reply sets one. A failure asks again without compression
            // at that offset.
            if (compressMode != null) {
                if (res.success) {
                    startTransmit(controller, res.offset, false, res.windowSize, controller.headerFile);
                    return ;
                }
                startOffset = res.offset;
            }
            else {
                // Without compression, a success sends from the requested offset. A failure is
                // retried once without an offset, and a failure without an offset aborts.
                if (res.success) {
                    startTransmit(controller, startOffset, false, res.windowSize, controller.headerFile);
                    return ;
                }
                if (startOffset == null) {
                    abortWithError(controller, new Exception("requireWriteFlashData: device response failure, cannot negotiate again."));
                    return;
                }
                startOffset = null;
                compressBlockSize = null;
            }

            // The follow-up request never asks for compression.
            sendRequireWrite(controller, startOffset, null, compressBlockSize, null, 0);
            return ;
        }

        boolean versionDiff;
        Integer outerCompressMode = compressMode;
        Integer outerCompressBlockSize = compressBlockSize;
        Long outerStartOffset = startOffset;

        // Each mismatch adopts the device's value and marks another round. Asking for mode 1,
        // block 512 at offset 0 and getting block 1024 back leads to a new request with block
        // 1024.
        if (res.compressMode.equals(compressMode) == false) {
            outerCompressMode = res.compressMode;
            versionDiff = true;
        }
        else
            versionDiff = false;

        // Block sizes are compared only when the device reports compression.
        if (res.compressMode != 0) { //has compress
            if ((res.compressBlockSize == null && compressBlockSize != null)
                    || (res.compressBlockSize != null &&
                    //equals to non-null and not same compressBlockSize
                    res.compressBlockSize.equals(compressBlockSize) == false)) {
                outerCompressBlockSize = res.compressBlockSize;
                versionDiff = true;
            }
        }

        // A different offset from the device is adopted and asked for again.
        if (res.offset.equals(startOffset) == false) { //different offset
            outerStartOffset = res.offset;
            versionDiff = true;
        }

        // A successful round with a positive block size needs a compressed file built with exactly
        // that block size. Otherwise compression runs first and negotiation restarts with its
        // output.
        if (versionDiff == false) {//negotiation settled
            if (res.success) { // response success
                if (outerCompressBlockSize != null && outerCompressBlockSize > 0) {
                    // A compressed file built with another block size is deleted and rebuilt.
                    if (transmitFile == null || oldCompressBlockSize != outerCompressBlockSize.intValue()) {  // else no remove
                        if (transmitFile != null) {
                            transmitFile.delete();
                        }
                        scheduleCompress(controller, outerStartOffset, outerCompressMode, outerCompressBlockSize);
                        return;
                    }
                    // The existing compressed file matches, so it is sent with the window enabled.
                    startTransmit(controller, outerStartOffset, true, res.windowSize, transmitFile);
                }
                else {
                    if (transmitFile != null) {
                        transmitFile.delete();
                    }
                    // Without compression the raw copy is sent from the agreed offset.
                    startTransmit(controller, outerStartOffset, true, res.windowSize, controller.headerFile);
                }
                return;
            }

            // A failed but matching round first gives up compression.
            if (outerCompressMode != 0) {
                //re-negotiate without compression
                outerCompressMode = 0;
            }
            else {
                // An uncompressed failure at offset 0 has no fallback left.
                if (outerStartOffset == 0) {//failure when transmit origin file
                    Log.e(logTag, "requireWrite: RequireWriteResponse failure, cannot negotiate again!");
                    abortWithError(controller, new Exception("requireWriteFlashData: device response failure, cannot negotiate again."));
                    return;
                }
                else
                    //re-negotiate for transmit origin file from zero
                    outerStartOffset = 0l;
            }
        }

        // Another round with the adjusted values; transmitFile is passed on so it can be reused or
        // deleted later.
        sendRequireWrite(controller, outerStartOffset, outerCompressMode, outerCompressBlockSize, transmitFile, oldCompressBlockSize); //re-negotiate
    }

    /**
     * Tells the callback how large the raw data and the pushed data are. When
     * controller.cancelOnError is set it runs on the main handler, otherwise it is posted to the
     * worker handler.
     */
    private void notifyPrePush(final PushFlashDataController controller, final long sizeOrigin,
                               final long sizePush) {

        if (checkActive(controller) == false)
            // old request, ignore
            return;

        Log.v(logTag, "onPrePush(sizeOrigin=" + sizeOrigin + " sizePush=" + sizePush + ")");
        final PushFlashDataCallback callback;
        if ((callback = controller.callback) != null) {
            if (controller.cancelOnError) {
                postToMain(new Runnable() { public void run() {
                    callback.onPrePush(controller, sizeOrigin, sizePush);
                }});
            }
            else {
                postToWorker(new Runnable() { public void run() {
                    callback.onPrePush(controller, sizeOrigin, sizePush);
                }});
            }
        }
    }


    /**
     * progressSize is in bytes; packIdx is the highest acknowledged pack, 0 before the first ack.
     */
    private void notifyProgress(final PushFlashDataController controller,
                                final int packTotal, final int packIdx, final long transmitSize, final long progressSize) {
        if (checkActive(controller) == false)
            // old request, ignore
            return;

        final PushFlashDataCallback callback;
        if ((callback = controller.callback) != null) {
            if (controller.cancelOnError) {
                postToMain(new Runnable() { public void run() {
                    callback.onProgress(controller, packTotal, packIdx, transmitSize, progressSize);
                }});
            }
            else {
                postToWorker(new Runnable() { public void run() {
                    callback.onProgress(controller, packTotal, packIdx, transmitSize, progressSize);
                }});
            }
        }
    }

    /**
     * Releases the controller in every case, but only the current push is torn down and reported.
     * Its timer is cancelled, in-flight packs move to resendQueue so late acks are absorbed, and
     * the slot is freed.
     */
    private void abortWithError(final PushFlashDataController controller, final Throwable ex) {
        controller.release();

        if (checkActive(controller, false) == false)
            // old request, ignore
            return;

        Log.d(logTag, "onError: " + Utils.describe(ex));

        cancelTimeoutTask();
        // Moving the packs to resendQueue lets handleResponse consume their late acks even after a
        // new push starts.
        requeueInFlight(false);
        currentController = null;

        postError(controller, ex);
    }

    /** Hands the error to the controller's callback, on the main thread when it cancels on error. */
    private void postError(final PushFlashDataController controller, final Throwable ex) {
        // No active check here, so startPush can report a controller that never became current.
        final PushFlashDataCallback callback;
        if ((callback = controller.callback) != null) {
            if (controller.cancelOnError) {
                postToMain(new Runnable() { public void run() {
                    callback.onError(controller, ex);
                }});
            }
            else {
                postToWorker(new Runnable() { public void run() {
                    callback.onError(controller, ex);
                }});
            }
        }
    }

    /**
     * Same teardown as abortWithError but reports onCancelled; cancel routes it to the worker
     * looper.
     */
    void cancelPush(final PushFlashDataController controller) {
        controller.release();

        if (checkActive(controller, false) == false)
            // old request, ignore
            return;

        cancelTimeoutTask();
        requeueInFlight(false);
        currentController = null;

        final PushFlashDataCallback callback;
        if ((callback = controller.callback) != null) {
            if (controller.cancelOnError) {
                postToMain(new Runnable() { public void run() {
                    callback.onCancelled(controller);
                }});
            }
            else {
                postToWorker(new Runnable() { public void run() {
                    callback.onCancelled(controller);
                }});
            }
        }
    }

    /**
     * Every pack is acknowledged, so in-flight packs are dropped instead of being kept in
     * resendQueue for late acks.
     */
    private void completePush(final PushFlashDataController controller) {
        controller.release();

        if (checkActive(controller, false) == false)
            // old request, ignore
            return;

        cancelTimeoutTask();

        inFlightPacks.clear();
        awaitingPacks.clear();
        resendQueue.clear();
        currentController = null;

        Log.v(logTag, "onSuccess");

        final PushFlashDataCallback callback;
        if ((callback = controller.callback) != null) {
            if (controller.cancelOnError) {
                postToMain(new Runnable() { public void run() {
                    callback.onSuccess(controller);
                }});
            }
            else {
                postToWorker(new Runnable() { public void run() {
                    callback.onSuccess(controller);
                }});
            }
        }
    }

    /**
     * Only one push may run at a time; a second one is released and gets an IllegalStateException
     * through its callback.
     */
    private void startPush(final PushFlashDataController controller, final InputStream input, final boolean closeInput) {
        if (currentController != null) {
            controller.release();
            postError(controller, new IllegalStateException(
                    "already an other pushFlashData task, please wait complete or cancel it."));
            // The input is closed here only when the caller handed over ownership through
            // closeInput.
            if (input != null && closeInput) {
                try { input.close(); } catch (Throwable ignored) { }
            }
            return;
        }

        // The slot is claimed before the background copy, so another start during the copy is
        // rejected.
        currentController = controller;
        final File cacheDir = session.getContext().getCacheDir();

        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                FileOutputStream output = null;
                try {
                    // write origin data to temp file
                    controller.headerFile = new File(cacheDir, "flashData" + controller + System.currentTimeMillis());
                    output = new FileOutputStream(controller.headerFile);

                    byte[] buf = new byte[8192];
                    int readed;
                    long total = 0;
                    // Copies until read returns 0 or less; total is the size of the raw copy.
                    while ((readed = input.read(buf)) > 0) {
                        output.write(buf, 0, readed);
                        total += readed;
                    }

                    // controller.timeoutMillis is used as the start offset and must lie within the
                    // copied data: 1,000 bytes with an offset of 1,200 fails.
                    if (controller.timeoutMillis > total) {
                        throw new IllegalArgumentException("invalid offset");
                    }
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            // A cancel during the copy releases the controller here and skips the
                            // request.
                            if(!checkActive(controller)) return;
                            // send watch the command RequireWriteFlashData
                            Log.d(logTag, "RequireWriteFlashData");
                            // The first request asks for compression mode 1 with block size 512 at
                            // that offset.
                            sendRequireWrite(controller, controller.timeoutMillis, 1, 512, null, 0);
                        }
                    });
                }
                catch (final IllegalArgumentException ex) {
                    // abortWithError checks whether the push is still active itself, so no extra
                    // check is needed.
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            abortWithError(controller, ex);
                        }
                    });
                }
                catch (final Throwable ex) {
                    // Other errors are wrapped as "prepare data fail", keeping IOException as the
                    // type for I/O failures.
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            if (checkActive(controller) == false)
                                return;

                            Log.w(logTag, "preparing data exception: " + ex, ex);
                            final Exception ex1;
                            if (ex instanceof IOException)
                                ex1 = new IOException("prepare data fail", ex);
                            else
                                ex1 = new Exception("prepare data fail", ex);

                            abortWithError(controller, ex1);
                        }
                    });
                }
                finally {
                    // Runs after the result has been posted, so the worker may already be reading
                    // the cache file while these streams close.
                    if (output != null) {
                        try { output.close(); } catch (Exception ignored) { }
                    }

                    if (closeInput) {
                        try { input.close(); } catch (Throwable ignored) { }
                    }
                }
            }
        });
    }

    /**
     * Returns true when the response was consumed as a pack ack. Only group 0x14 with code 4 is
     * handled.
     */
    public boolean handleResponse(Command res) {
        if (res.getGroup() != 0x14 || res.getCode() != 4)
            return false;

        // acknowledgement of a written flash data pack

        // a response to a pack already given up: drop the queue up to and including it
        SentPack resentPack;
        // An ack for a pack of an aborted or cancelled push is consumed, along with every queued
        // entry up to it.
        for (Iterator<SentPack> ite = resendQueue.iterator(); ite.hasNext();) {
            resentPack = ite.next();
            if (resentPack.seq == res.getSeq()) {
                for (Iterator<SentPack> iteFromStart = resendQueue.iterator(); iteFromStart.hasNext();) {
                    Object pks = iteFromStart.next();
                    iteFromStart.remove();
                    if (pks == resentPack)
                        break;
                }
                return true;
            }
        }

        final PushFlashDataController controller;
        if ((controller = currentController) == null)
            return false;

        // Ack parameters: bytes 0 to 1 hold packTotal, bytes 2 to 3 hold packIdx, and byte 4
        // equals 1 on success.
        final int seq = res.getSeq();
        final byte[] parameters = res.getParameters();
        final int packTotal = ByteWriter.readInt16(parameters, 0);
        final int packIdx = ByteWriter.readInt16(parameters, 2);
        final boolean success = parameters[4] == 1;

        // A packTotal mismatch means the ack belongs to a different transmit, so it is left
        // unconsumed.
        if (packTotal != this.packTotal) {
            Log.w(logTag, String.format("the response packTotal(%04X) != request packTotal(%04X)!", packTotal, this.packTotal));
            return false;
        }
        else {
            Log.v(logTag, String.format("seq=%04X packTotal=%04X packIdx=%04X success="+success, seq, packTotal, packIdx));
        }

        SentPack sentPack = null;
        // On success the matching awaiting pack and all entries before it are removed; a failure
        // keeps the pack so another copy can still be matched.
        for (Iterator<SentPack> ite = awaitingPacks.iterator(); ite.hasNext();) {
            SentPack pack = ite.next();
            if (pack.seq != res.getSeq())
                continue;

            if (success) {
                SentPack pks;
                for (Iterator<SentPack> iteCopy = awaitingPacks.iterator(); iteCopy.hasNext();) {
                    pks = iteCopy.next();
                    iteCopy.remove();
                    if (pks == pack)
                        break;
                }
            }
            sentPack = pack;
            break;
        }

        // Unknown seq: not an ack for any pack of this push.
        if (sentPack == null) {
            return false;
        }

        // A repeated or outdated ack below the acked mark is consumed without effect.
        if (packIdx <= lastAckedSeq) {
            //success or failure
            return true;
        }

        if (success) {
            // Without a window only the next pack may be confirmed; any other success is handled
            // as a failure.
            if (windowSize <= 1 && packIdx != lastAckedSeq + 1) {
                handleTransmitFailure(controller, packIdx, res.getSeq(), new Exception("packTotal=" + packTotal + " packIdx=" + packIdx + " response true, but unsupported sliding window and not the next pack"));
                return true;
            }

            // Acks are cumulative. With lastAckedSeq 3 and packs 4 to 9 in flight, an ack for 6
            // removes 4, 5 and 6 and sets lastAckedSeq to 6.
            lastAckedSeq = packIdx;
            SentPack lastAckedPack = null;
            for (Iterator<SentPack> ite = inFlightPacks.iterator(); ite.hasNext();) {
                sentPack = ite.next();
                if (sentPack.packIdx > lastAckedSeq)
                    break;

                else {
                    ite.remove(); //success
                    // Packs still queued in the session are cancelled because they are covered
                    // now.
                    if (sentPack.sendTimeMillis == 0)
                        session.cancelCommand(sentPack.request, false);
                }

                // The exact copy that was acked gives the send time for the RTT sample.
                if (sentPack.packIdx == lastAckedSeq && sentPack.seq == seq) {
                    lastAckedPack = sentPack;
                }
                // do not break, eliminate if packIdx less than or equal lastAckedSeq
            }

            // Bytes are derived from packs and capped: 6 packs of 155 bytes with transmitSize 800
            // report 800, not 930.
            notifyProgress(controller, packTotal, lastAckedSeq, transmitSize, Math.min(lastAckedSeq * (long) packSize, transmitSize));

            // The last pack acknowledged finishes the push and stops all timers.
            if (lastAckedSeq == packTotal) {
                Log.i(logTag, "complete");
                completePush(controller);
                return true;
            }

            long timeoutMillis = ackTimeoutMillis;

            // Only the final pack remains, so the device may take longer: the timeout is
            // transmitSize / 100000 * 2 ms, kept within 3,000 to 10,000. For example, 2,000,000
            // bytes give 40 ms, raised to 3,000.
            if (packIdx == packTotal - 1) {
                pendingResend = null;

                // last pack by transmit
                timeoutMillis = transmitSize / 100000 * 2;
                if (timeoutMillis < defaultTimeoutMillis)
                    timeoutMillis = defaultTimeoutMillis;
                else if (timeoutMillis > maxTimeoutMillis)
                    timeoutMillis = maxTimeoutMillis;

                Log.v(logTag, "timer timeout="+timeoutMillis);
            }
            else if (lastAckedPack != null && pendingResend == null) {
                long now = SystemClock.elapsedRealtime();
                long currentRttMs = now - lastAckedPack.sendTimeMillis;
                if (smoothedRttMs == 0)
                    smoothedRttMs = currentRttMs;
                else
                    smoothedRttMs = (smoothedRttMs + currentRttMs) / 2;

                timeoutMillis = smoothedRttMs * 3;
                if (timeoutMillis < minResendDelayMs)
                    timeoutMillis = minResendDelayMs;
                else if (timeoutMillis > ackTimeoutMillis)
                    timeoutMillis = ackTimeoutMillis;
            }
            else {
                // A delayed rewind waiting here is cancelled by this progress, and the full ack
                // timeout is used.
                pendingResend = null;
            }

            // The timer is re-armed from this ack, and the freed slots are refilled.
            scheduleTimeoutTask(controller, timeoutMillis);
            fillWindow(controller);
        }
        else {
            // An error ack goes through the retry and rewind rules.
            handleTransmitFailure(controller, packIdx, seq, new Exception("packTotal=" + packTotal + " packIdx=" + packIdx + " response failure"));
        }

        return true;
    }

    /*                                                              *
     *--------------------------------------------------------------*
     * Behavior
     */

    public PushFlashDataController createPushTask(
            final int packetType, final int retryCount, /*nullable*/final InputStream input,
            final boolean closeInput, final long timeoutMillis, final Integer sessionId,
            final Long startOffset, /*nullable*/final PushFlashDataCallback callback, final boolean cancelOnError)
            throws IllegalStateException
    {
        // The controller is returned at once while the start runs on the worker looper, so a
        // rejected start is reported through the callback, not thrown.
        PushFlashDataController controller = new PushFlashDataController(this, packetType, retryCount,
                timeoutMillis, sessionId, startOffset, callback, cancelOnError);
        final PushFlashDataController _controller = controller;
        final boolean _closeInput = closeInput;

        runOnWorker(new Runnable() { @Override public void run()
        {
            startPush(_controller, input, _closeInput);
        }});

        return controller;
    }

    /**
     * Invoke at specified controller only
     */
    public void cancel(final PushFlashDataController controller) {
        // Cancellation is routed to the worker looper so it is ordered with the push's own
        // callbacks.
        runOnWorker(new Runnable() { public void run() {
            cancelPush(controller);
        }});
    }

    /**
     * Aborts the active push with an IOException, then empties resendQueue even when no push was
     * active.
     */
    public void onDisconnected() {
        final PushFlashDataController controller;
        if ((controller = currentController) != null) {
            abortWithError(controller, new IOException("disconnected"));
        }

        resendQueue.clear();
    }

    /**
     * A different group 0x14, code 1 request that is interrupted aborts the active push; the
     * push's own require-write request does not.
     */
    public void onRequestInterrupted(PacketRequest request) {
        final PushFlashDataController controller;
        if ((controller = currentController) == null)
            return;

        final Packet pack = request.getPacket();
        if (pack instanceof Command) {
            final Command cmd = (Command) pack;
            if (cmd.getGroup() == 0x14) {
                switch (cmd.getCode()) {
                case 0x01:
                    if (request != controller.request) {
                        Log.w(logTag, "interrupted by new require write flash data instruction");
                        abortWithError(controller, new InterruptedException("interrupted by new require write flash data instruction"));
                    }
                    break;
                }
            }
        }
    }

    /*                                                              *
     *--------------------------------------------------------------*
     * Toolkit Alias
     */

    private void sendToMain(Runnable runnable) {
        if(runnable == null) return;
        mainHandler.post(runnable);
    }

    private void postToMain(Runnable runnable) {
        if(runnable == null) return;
        mainHandler.post(runnable);
    }

    private void postToMainDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null)
            return;

        // With no delay on the main looper, the runnable runs inline instead of being queued.
        if (delayMillis <= 0 && Looper.myLooper() == mainHandler.getLooper()) {
            // Process immediate call on main thread
            runnable.run();
            return;
        }

        mainHandler.postDelayed(runnable, delayMillis);
    }

    private void scheduleMainDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null)
            return;

        mainHandler.postDelayed(runnable, delayMillis);
    }

    private void removeFromMain(Runnable runnable) {
        if(runnable == null)
            return;

        mainHandler.removeCallbacks(runnable);
    }

    private void postToWorker(Runnable runnable) {
        if(runnable == null)
            return;

        workerHandler.post(runnable);
    }

    private void postToWorkerDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null)
            return;

        // With no delay on the worker looper, the runnable runs inline instead of being queued.
        if (delayMillis <= 0 && Looper.myLooper() == workerHandler.getLooper()) {
            // Process immediate call on work thread
            runnable.run();
            return;
        }

        workerHandler.postDelayed(runnable, delayMillis);
    }

    private void runOnWorker(Runnable runnable) {
        if(runnable == null)
            return;

        // Off the worker looper the runnable is posted; on it, the runnable runs at once, so state
        // changes stay in call order.
        if (Looper.myLooper() != workerHandler.getLooper())
            workerHandler.post(runnable);
        else
            runnable.run();
    }

    private void removeFromWorker(Runnable runnable) {
        if(runnable == null)
            return;

        workerHandler.removeCallbacks(runnable);
    }

    private void scheduleWorkerDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null)
            return;

        workerHandler.postDelayed(runnable, delayMillis);
    }
}
