/*
 * Runs at most one watch face push at a time and leaves the actual transfer to a subclass.
 * pushFace builds a task through createPushTask and posts startPushTask to the worker looper,
 * which records the task in currentPush. From there a push may download a resource, validate face
 * data into a temp file and write images into it, each step on BackgroundExecutor. Every step
 * hands its outcome back through runOnWorker. The subclass sends the prepared data from
 * pushDialWithBackground or pushDialFromBitmap, and notifySuccess, notifyCancelled or
 * notifyPushError end a push by clearing currentPush.
 */
package app.watchface.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Looper;

import async.executor.BackgroundExecutor;

import ble.response.DeviceCharsets;

import com.valbelia.bluetooth.CallbackHandler;
import com.valbelia.bluetooth.conn.BitmapEncoder;
import com.valbelia.bluetooth.conn.ColorMode;
import com.valbelia.bluetooth.utils.IoUtil;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.bytes.ByteReader;

import app.support.StringFormat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;

public abstract class WatchFacePusher {
    private static final String TAG = "f";

    /**
     * 推送任务，每一次推送为一个状态，调用cancel()可以取消该任务。
     */
    public static abstract class PushTask implements PushHandle {
        /**
         * cancel() forwards to this pusher.
         */
        public final WatchFacePusher owner;

        public final boolean hasBackground;
        public final boolean hasPreview;
        public final PushListener listener;
        /**
         * True sends listener callbacks to the main looper, false sends them to the worker looper.
         */
        public final boolean onUiThread;

        /**
         * Filled by FaceValidator only after every check passes. queuePushWithBackground and
         * DialImagePusher read it.
         */
        public FaceHeader header;
        /**
         * Bytes that followed the face data, at most 200, or null. When bit 0 of the first byte is
         * set, DialImagePusher skips the circle crop.
         */
        public byte[] extraData;

        /**
         * Cache copy of the validated face data. deleteTempFile removes it once the task ends or
         * is found not to be current.
         */
        public File tempFile;

        public PushTask(WatchFacePusher owner,
                        boolean hasBackground,
                        boolean hasPreview,
                        PushListener listener,
                        boolean onUiThread) {

            this.owner = owner;

            this.hasBackground = hasBackground;
            this.hasPreview = hasPreview;
            this.listener = listener;
            this.onUiThread = onUiThread;
        }

        /**
         * Nulls the field after deleting, so a repeated call does nothing.
         */
        public void deleteTempFile() {
            if (tempFile != null) {
                tempFile.delete();
                tempFile = null;
            }
        }

        /**
         * Only posts the cancel. The task is ended later on the worker looper by cancelPush.
         */
        public void cancel() {
            owner.cancelPush(this);
        }
    }

    /**
     * 维持一份context，可以使用{@link Context#getApplicationContext()}防止泄露
     */
    private final Context context;

    private final String userId;
    private final String userToken;

    /**
     * UI线程handler
     */
    private final CallbackHandler<WatchFacePusher> uiHandler;

    /**
     * worker线程handler，looper由构造参数提供。
     */
    private final CallbackHandler<WatchFacePusher> pushHandler;

    /**
     * 当前的任务，空闲时为空
     */
    private PushTask currentPush;

    public WatchFacePusher(Context context, String userId, String userToken, Looper workLooper) {
        this.context = context.getApplicationContext();

        this.userId = userId;
        this.userToken = userToken;

        // Push steps and helper results run on pushHandler. runOnWorker compares the calling
        // thread's looper with pushHandler's looper.
        uiHandler = new CallbackHandler<>(Looper.getMainLooper(), this);
        pushHandler = new CallbackHandler<>(workLooper, this);
    }

    /**
     * 以下静态方法供同包的辅助类访问。
     */
    public static ImageInfo readDataInfo(WatchFacePusher pusher, File tempFile, long off) throws IOException {
        return pusher.readDataInfo(tempFile, off);
    }

    public static String getUserId(WatchFacePusher pusher) {
        return pusher.userId;
    }

    /**
     * Helpers' way to reach beginTransfer. Nothing happens unless task is current.
     */
    public static void ensureActive(WatchFacePusher pusher, PushTask task) {
        pusher.ensureActive(task);
    }

    public static void queuePushWithBackground(WatchFacePusher pusher, PushTask task, Bitmap background, Bitmap preview) {
        pusher.queuePushWithBackground(task, background, preview);
    }

    public static void startPushTask(WatchFacePusher pusher,
                                     PushTask task,
                                     Integer faceId,
                                     InputStream faceData,
                                     boolean closeFaceData,
                                     Bitmap background,
                                     Bitmap preview) {
        pusher.startPushTask(task, faceId, faceData, closeFaceData, background, preview);
    }

    public static byte[] encodeThumbnail(WatchFacePusher pusher, Bitmap background, int width, int height, int format) throws Throwable {
        return pusher.encodeThumbnail(background, width, height, format);
    }

    public static String getTag() {
        return TAG;
    }

    public static String getUserToken(WatchFacePusher pusher) {
        return pusher.userToken;
    }

    public static void pushWithIntegerOrStream(WatchFacePusher pusher,
                                               PushTask task,
                                               Integer faceId,
                                               InputStream faceData,
                                               boolean closeFaceData,
                                               Bitmap background,
                                               Bitmap preview) {
        pusher.pushWithIntegerOrStream(task, faceId, faceData, closeFaceData, background, preview);
    }

    public static Context getContext(WatchFacePusher pusher) {
        return pusher.context;
    }

    public static PushTask getCurrentPush(WatchFacePusher pusher) {
        return pusher.currentPush;
    }

    /**
     * 创建一个推送任务，可以使用{@link PushTask#cancel()}取消当前任务。
     */
    public PushHandle pushFace(final Integer faceId,
                               final InputStream faceData,
                               final boolean closeFaceData,
                               final Bitmap background,
                               final Bitmap preview,
                               final boolean hasBackground,
                               final boolean hasPreview,
                               PushListener listener,
                               boolean onUiThread) {
        // The task is returned before startPushTask runs, because postWorker always queues, even
        // on the worker thread. A push turned away for being second therefore reports through the
        // listener's onError, not through this call.
        final PushTask task = createPushTask(hasBackground, hasPreview, listener, onUiThread);

        postWorker(new Runnable() {
            @Override
            public void run() {
                startPushTask(task, faceId, faceData, closeFaceData, background, preview);
            }
        });

        return task;
    }

    /**
     * 断开连接时调用此方法，可以触发当前任务的失败回调。
     */
    public void onDisconnected() {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // Fails whichever push is current with an IOException. With no push running it
                // does nothing.
                if (currentPush != null)
                    notifyPushError(currentPush, new IOException("disconnected"));
            }
        });
    }

    /**
     * 创建一个推送任务。
     *
     * @return 实现类返回的自定义的push task实例
     */
    public abstract PushTask createPushTask(
            boolean hasBackground,
            boolean hasPreview,
            PushListener listener,
            boolean onUiThread);

    /**
     * 取消推送时被调用（任务仍为当前任务时），实现类可以据此停止传输。
     */
    public abstract void beginTransfer(PushTask task);

    /**
     * 更新传输进度。
     */
    public void notifyProgress(final PushTask task, final int progress) {
        // Progress for a task that is no longer current is dropped, and isActive deletes that
        // task's temp file.
        if (!isActive(task))
            return;

        if (task.listener != null)
            (task.onUiThread ? uiHandler : pushHandler).post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onProgress(task, progress);
                }
            });
    }

    /**
     * 被调用在表盘文件准备好后，实现类需要把它发送到表盘。
     *
     * @param task       当前推送任务，其值不可为空。
     * @param background 背景图，不推送背景时为null；
     * @param preview    封面图，不推送背景时为null；
     */
    public abstract void pushDialWithBackground(PushTask task, Bitmap background, Bitmap preview);

    /**
     * 没有表盘数据时单独推送背景图。
     *
     * @param task       当前推送任务，其值不可为空。
     * @param faceId     表盘id，可能为null；
     * @param background 需要推送的背景图，不为null；
     */
    public abstract void pushDialFromBitmap(PushTask task, Integer faceId, Bitmap background);

    /**
     * 释放任务使用的资源，被调用在错误时。
     */
    public abstract void releaseResources(PushTask task);

    /**
     * 取消推送任务。
     */
    public void cancelPush(final PushTask task) {
        Log.d(TAG, "cancel");
        // For the current task, ensureActive first calls beginTransfer so the subclass can stop
        // sending. notifyCancelled then clears currentPush and posts onCancelled. For any other
        // task only its temp file is deleted and no callback is made.
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                ensureActive(task);

                notifyCancelled(task);
            }
        });
    }

    public boolean isCurrent(PushTask task, boolean deleteFile) {
        // Compares by identity. A task is current only between startPushTask accepting it and a
        // notify method clearing it.
        if (task != currentPush) {
            if (deleteFile)
                task.deleteTempFile();

            return false;
        }

        return true;
    }

    public boolean isActive(PushTask task) {
        // The guard used by each step. It is not read-only, since a task that is not current loses
        // its temp file here.
        return isCurrent(task, true);
    }

    /**
     * 完成后重置当前状态并提示成功。
     */
    public void notifySuccess(final PushTask task) {
        Log.i(TAG, "pushWatchFace: onSuccess");

        // Deleted before the current check, so the file of a task that is no longer current is
        // removed too.
        task.deleteTempFile();

        if (!isCurrent(task, false))
            return;

        currentPush = null;

        // releaseResources is not called on success; among the notify methods only notifyPushError
        // calls it.
        if (task.listener != null) {
            (task.onUiThread ? uiHandler : pushHandler).post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onSuccess(task);
                }
            });
        }
    }

    /**
     * 重置当前状态并提示取消。
     */
    public void notifyCancelled(final PushTask task) {
        Log.i(TAG, "pushWatchFace: onPushCancelled");

        task.deleteTempFile();

        if (!isCurrent(task, false))
            return;

        currentPush = null;

        if (task.listener != null) {
            (task.onUiThread ? uiHandler : pushHandler).post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onCancelled(task);
                }
            });
        }
    }

    public void notifyPushError(final PushTask task, final Throwable err) {
        Log.w(TAG, StringFormat.builder("pushWatchFace: onPushError: ").append(DeviceCharsets.describe(err)).toString());

        task.deleteTempFile();

        if (!isCurrent(task, false))
            return;

        // Called while currentPush still equals task, before it is cleared.
        releaseResources(task);

        currentPush = null;

        // Posted after currentPush is cleared, so a push started from the onError callback is not
        // rejected as a second push.
        postError(task, err);
    }

    /** Hands the error to the task's listener on the thread the task asked for. */
    private void postError(final PushTask task, final Throwable err) {
        // Also called directly for a task turned away by startPushTask, which notifyPushError
        // would ignore because that task was never current.
        if (task.listener != null) {
            (task.onUiThread ? uiHandler : pushHandler).post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onError(task, err);
                }
            });
        }
    }

    private void notifyValidating(final PushTask task) {
        Log.i(TAG, "pushWatchFace: onValidating");

        // The log line is written even for a task that is no longer current; only the callback is
        // skipped.
        if (!isActive(task))
            return;

        if (task.listener != null) {
            (task.onUiThread ? uiHandler : pushHandler).post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onValidating(task);
                }
            });
        }
    }

    private void notifyPushPreparing(final PushTask task) {
        Log.i(TAG, "pushWatchFace: onPushPreparing");

        if (!isActive(task))
            return;

        if (task.listener != null) {
            (task.onUiThread ? uiHandler : pushHandler).post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onPushPreparing(task);
                }
            });
        }
    }

    private void startPushTask(final PushTask task,
                               final Integer faceId,
                               final InputStream faceData,
                               final boolean closeFaceData,
                               final Bitmap background,
                               final Bitmap preview) {
        // Only one push at a time. The turned-away task is not current, so its temp file is deleted
        // and its listener gets the error here. Its stream is closed here when the caller handed it
        // over with closeFaceData.
        if (currentPush != null) {
            task.deleteTempFile();
            postError(task, new IllegalStateException("already an other watch face push task, please wait complete or cancel it."));
            if (faceData != null && closeFaceData) {
                try {
                    faceData.close();
                } catch (Throwable ignore) {
                }
            }
            return;
        }

        // Claimed before any asynchronous step, so any push started afterwards is rejected until a
        // notify method clears the slot.
        currentPush = task;

        // onValidating is sent first even when the next step is a download or a background-only
        // push.
        notifyValidating(task);

        pushWithIntegerOrStream(task, faceId, faceData, closeFaceData, background, preview);
    }

    private void pushWithIntegerOrStream(
            PushTask task,
            Integer faceId,
            InputStream faceData,
            boolean closeFaceData,
            Bitmap background, Bitmap preview) {
        // Also reached again from DownloadSuccess once a download has finished.
        if (!isActive(task))
            return;

        // Downloads when a faceId is given and either the face data is missing or only the preview
        // is missing. With faceId 7 and no stream, the watch face is fetched. With faceId 7, a
        // stream, a background and no preview, the preview is fetched. A null faceId never
        // downloads.
        if (faceId != null && (faceData == null || background != null && preview == null)) {
            // download the watch face or the preview
            startDownload(task, faceId, faceData, closeFaceData, background, preview);
        } else {
            pushByStreamOrBitmap(task, faceId, faceData, closeFaceData, background, preview);
        }
    }

    /**
     * 启动下载，下载的文件将在下载完毕后删除。
     */
    private void startDownload(final PushTask task,
                               final Integer faceId,
                               final InputStream faceData,
                               final boolean closeFaceData,
                               final Bitmap background,
                               final Bitmap preview) {
        // The stream and its close flag go to the downloader, which passes ownership on to
        // DownloadSuccess or closes the stream in its failure cleanup.
        BackgroundExecutor.execute(new ResourceDownloader(this,
                faceData,
                faceId,
                task,
                preview,
                closeFaceData,
                background));
    }

    private void pushByStreamOrBitmap(
            PushTask task,
            Integer faceId,
            InputStream faceData,
            boolean closeFaceData,
            Bitmap background, Bitmap preview) {
        if (faceData != null) {
            pushFromStream(task, faceData, closeFaceData, background, preview);
        } else {
            if (background != null) {
                // Given how pushWithIntegerOrStream routes, faceData is null here only when faceId
                // is also null, so pushDialFromBitmap receives null.
                pushDialOnly(task, faceId, background);
            } else {
                // Neither face data nor a background: the current push fails and its listener gets
                // this IllegalArgumentException.
                notifyPushError(task, new IllegalArgumentException("no watch face or background"));
            }
        }
    }

    private void pushDialOnly(final PushTask task, final Integer faceId, final Bitmap background) {
        if (!isActive(task))
            return;

        notifyPushPreparing(task);

        pushDialFromBitmap(task, faceId, background);
    }

    private void pushFromStream(final PushTask task,
                                final InputStream faceData,
                                final boolean closeFaceData,
                                final Bitmap background,
                                final Bitmap preview) {

        // Validation reads the stream off the worker thread. FaceValidator closes the stream in
        // its finally block when closeFaceData is set.
        BackgroundExecutor.execute(new FaceValidator(this, task, faceData, background, preview, closeFaceData));
    }


    private void queuePushWithBackground(final PushTask task, final Bitmap background, final Bitmap preview) {
        if (!isActive(task))
            return;

        // Reached from ValidationSuccess after FaceValidator filled task.header, so the header
        // fields are set.
        Log.i(TAG, StringFormat.builder("pushFacePreparing: faceId=")
                .append(task.header.faceId)
                .append(" magic=")
                .append(task.header.magic)
                .append(" faceSize=")
                .append(task.header.totalLength)
                .append(background == null || preview == null ? "" : " with background")
                .toString());

        notifyPushPreparing(task);

        // If either bitmap is missing, the validated file is sent unchanged and the subclass gets
        // null for both.
        if (background == null || preview == null) {
            pushDialWithBackground(task, null, null);
            return;
        }

        // With both bitmaps, DialImagePusher first writes them into the file's image slots.
        // PushSuccess later calls pushDialWithBackground.
        BackgroundExecutor.execute(new DialImagePusher(this, task, background, preview));
    }

    private void ensureActive(PushTask task) {
        if (!isActive(task))
            return;

        beginTransfer(task);
    }

    public void runOnWorker(Runnable run) {
        // Runs inline when already on the worker looper, so its effects are immediate. From other
        // threads, such as BackgroundExecutor, the runnable is queued behind earlier posts. A null
        // runnable is ignored.
        if (run != null) {
            if (Looper.myLooper() != pushHandler.getLooper())
                postWorker(run);
            else
                run.run();
        }
    }

    private void runOrPostWorkerDelayed(Runnable run, long delay) {
        if (run != null) {
            if (delay <= 0 && Looper.myLooper() == pushHandler.getLooper())
                run.run();
            else
                postWorkerDelayed(run, delay);
        }
    }

    private void removeWorkerCallbacks(Runnable runnable) {
        if (runnable != null) {
            pushHandler.removeCallbacks(runnable);
        }
    }

    private void postWorker(Runnable run) {
        if (run != null)
            pushHandler.post(run);
    }

    private void postWorkerDelayed(Runnable run, long delay) {
        if (run != null)
            pushHandler.postDelayed(run, delay);
    }

    private void postToUiThread(Runnable run) {
        if (run != null)
            uiHandler.post(run);
    }

    private void postUiDelayed(Runnable run, long delay) {
        if (run != null)
            uiHandler.postDelayed(run, delay);
    }

    private void removeUiCallbacks(Runnable runnable) {
        if (runnable != null) {
            uiHandler.removeCallbacks(runnable);
        }
    }

    private void runOrPostUiDelayed(Runnable run, long delay) {
        if (run != null) {
            if (delay <= 0 && Looper.myLooper() == uiHandler.getLooper())
                run.run();
            else
                uiHandler.postDelayed(run, delay);
        }
    }

    private void postToUi(Runnable run) {
        if (run != null)
            uiHandler.post(run);
    }


    ///////
    // tools
    ///////

    /**
     * 圆化裁切图片
     *
     * @param resource 待裁切原图
     * @return 裁切结果
     */
    public Bitmap toCircle(Bitmap resource) {
        // The output has the source's size with ARGB_8888, so it can keep the transparent corners.
        Bitmap outputBitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, resource.getWidth(), resource.getHeight());
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so nothing outside the circle is kept.
        canvas.drawARGB(0, 0, 0, 0);
        // The colour only supplies opaque alpha for the SRC_IN step. Its RGB never reaches the
        // output.
        paint.setColor(0xFF424242);
        // The radius is half the width. A 240x240 bitmap gives centre (120,120) and radius 120,
        // touching all four edges. On a 240x200 bitmap the circle runs past the top and bottom and
        // is cut there.
        canvas.drawCircle(resource.getWidth() / 2.0f, resource.getHeight() / 2.0f, resource.getWidth() / 2.0f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resource, rect, rect, paint);
        return outputBitmap;
    }

    /**
     * 缩放图片到指定尺寸
     */
    public Bitmap scaleThumbnail(Bitmap background, int width, int height) {
        // ThumbnailUtils.extractThumbnail scales and centre-crops to exactly width x height,
        // keeping the aspect ratio. A bitmap already of that size is returned as the same object.
        if (background.getWidth() != width || background.getHeight() != height)
            background = ThumbnailUtils.extractThumbnail(background, width, height);
        return background;
    }

    public Bitmap overlayBitmap(Bitmap background, Bitmap preview) {
        // The result takes the background's size, and that size decides how the preview is fitted.
        Bitmap targetBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        // A null source rectangle draws the whole background into the destination, which here
        // matches its size.
        canvas.drawBitmap(background,
                null,
                new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()),
                null);
        // The preview is fitted to the background size, then drawn with default source-over
        // blending, so its transparent pixels show the background.
        canvas.drawBitmap(scaleThumbnail(preview, targetBitmap.getWidth(), targetBitmap.getHeight()),
                null,
                new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()),
                null);
        return targetBitmap;
    }

    private byte[] encodeThumbnail(Bitmap background, int width, int height, int format) throws Throwable {
        // width and height come from the slot record that readDataInfo returned.
        background = scaleThumbnail(background, width, height);

        // format is the header's unsigned byte at offset 45.
        ColorMode colorMode = ColorMode.fromObject(format);

        return new BitmapEncoder(background, true, 0).encode(colorMode);
    }

    /**
     * Fields of the 64-byte face header: crc at 0, magic at 4, totalLength at 8 (this length
     * counts the header itself), backgroundOffset at 16, previewOffset at 20, faceId at 40, and
     * format as the unsigned byte at 45.
     */
    public static class FaceHeader {
        public int crc;
        public int magic;
        public long totalLength;

        public long backgroundOffset;
        public long previewOffset;
        public int faceId;

        public int format;
    }

    /**
     * dataOffset and dataSize locate and limit one image slot in the temp file. width and height
     * are the pixel size the slot expects.
     */
    public static class ImageInfo {
        public long dataOffset;
        public long dataSize;

        public int width;
        public int height;
    }

    /**
     * Reads the 64-byte slot record at off, takes its data position, then reads width, height and
     * size from 8 bytes at that position.
     */
    private ImageInfo readDataInfo(File tempFile, long off) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(tempFile);
            // Moving the channel also moves the stream's read position.
            inputStream.getChannel().position(off);

            final byte[] header = new byte[64];
            // A single read that returns fewer than 64 bytes counts as a broken file.
            if (inputStream.read(header) < 64)
                throw new InvalidObjectException("invalid watch face");

            ImageInfo backgroundItemInfo = new ImageInfo();

            ByteReader.readUnsignedShort(header);
            ByteReader.readUnsignedShort(header, 2);
            ByteReader.readUnsignedShort(header, 4);
            ByteReader.readUnsignedShort(header, 6);

            ByteReader.readUnsignedShort(header, 8);
            ByteReader.readUnsignedShort(header, 10);

            // The value at byte 12 of the record is used as an absolute position in the file.
            backgroundItemInfo.dataOffset = ByteReader.readUnsignedInt(header, 12);
            ByteReader.readUnsignedInt(header, 16);
            ByteReader.readUnsignedInt(header, 20);

            ByteReader.readUnsignedShort(header, 24);

            inputStream.getChannel().position(backgroundItemInfo.dataOffset);
            // Needs 8 bytes at dataOffset: width at 0, height at 2, size at 4.
            if (inputStream.read(header, 0, 8) < 8)
                throw new InvalidObjectException("invalid watch face");
            backgroundItemInfo.width = ByteReader.readUnsignedShort(header);
            backgroundItemInfo.height = ByteReader.readUnsignedShort(header, 2);
            backgroundItemInfo.dataSize = ByteReader.readUnsignedInt(header, 4);
            return backgroundItemInfo;
        } finally {
            // Closes the file on every path, throws included.
            IoUtil.close((Closeable) inputStream);
        }
    }


}
