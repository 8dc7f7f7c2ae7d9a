package com.pelrivex.appsnapshot.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Stitches the strips of a long screenshot, top to bottom by index, on a thread of its own. The
 * foot strip or forceStop() ends the picture and hands it to the OnFinishListener on that thread.
 */
public class PicComposeHandler {

    private static final String TAG = "PicComposeHandler";

    private static final int ADD = 1;

    private static final int STOP = 2;

    private final ArrayList<CropPicInfo> picList = new ArrayList<>();

    private OnFinishListener onFinishListener;

    private HandlerThread thread;

    private Handler handler;

    private int picWidth;

    private Bitmap.Config picConfig;

    public interface OnFinishListener {
        void onFinished(Bitmap bitmap);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Starts the compose thread if it is not running.
     */
    public void prepare() {
        if (thread == null) {
            thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == ADD) {
                        CropPicInfo info = (CropPicInfo) msg.obj;
                        picList.add(info);
                        if (info.isFoot) {
                            compose();
                        }
                    } else if (msg.what == STOP) {
                        compose();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The full-screen shot the picture starts from: its width and config are the picture's.
     */
    public void setFirstPicInfo(Bitmap bitmap) {
        picWidth = bitmap.getWidth();
        picConfig = bitmap.getConfig();
    }

    public void addPic2ComposeList(Bitmap bitmap, int index, boolean isHead, boolean isFoot) {
        CropPicInfo info = new CropPicInfo();
        info.bitmap = bitmap;
        info.index = index;
        info.picWidth = bitmap.getWidth();
        info.picHeight = bitmap.getHeight();
        info.isHead = isHead;
        info.isFoot = isFoot;
        handler.obtainMessage(ADD, info).sendToTarget();
    }

    /**
     * Ends the picture with the strips added so far.
     */
    public void forceStop() {
        handler.sendEmptyMessage(STOP);
    }

    /**
     * Stops the compose thread once the messages already queued are handled.
     */
    public void release() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }

    private void compose() {
        picList.sort(Comparator.comparingInt(info -> info.index));
        int height = 0;
        for (CropPicInfo info : picList) {
            height += info.picHeight;
        }
        L.i(TAG, "compose " + picList.size() + " pics, " + picWidth + "x" + height);
        Bitmap result = Bitmap.createBitmap(picWidth, height, picConfig);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (CropPicInfo info : picList) {
            canvas.drawBitmap(info.bitmap, 0, top, null);
            top += info.picHeight;
        }
        picList.clear();
        if (onFinishListener != null) {
            onFinishListener.onFinished(result);
        }
    }
}
