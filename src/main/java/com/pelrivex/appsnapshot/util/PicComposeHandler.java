/*
 * Collects bitmap strips posted from any thread and, when the foot strip arrives or a stop is
 * sent, stacks them by index into one bitmap. setFirstPicInfo must run before the picture is
 * composed, because it sets the result's width and config. prepare empties both the message queue
 * and the list before a new picture.
 */
package com.pelrivex.appsnapshot.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Stitches the strips of a long screenshot, top to bottom by index. It runs on the Looper of the
 * thread that creates it, whatever thread adds or stops, so the foot strip or forceStop() ends
 * the picture with onFinished on that thread.
 */
public class PicComposeHandler extends Handler {

    private static final String TAG = "PicComposeHandler";

    private static final int ADD = 1;

    private static final int STOP = 2;

    private final ArrayList<CropPicInfo> picList = new ArrayList<>();

    private OnFinishListener onFinishListener;

    private int picWidth;

    private Bitmap.Config picConfig;

    public interface OnFinishListener {
        void onFinished(Bitmap bitmap);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Starts an empty picture.
     */
    public void prepare() {
        // Dropping queued messages keeps strips or a stop sent for an earlier picture from
        // reaching the new one.
        removeCallbacksAndMessages(null);
        picList.clear();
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
        obtainMessage(ADD, info).sendToTarget();
    }

    /**
     * Ends the picture with the strips added so far.
     */
    public void forceStop() {
        sendEmptyMessage(STOP);
    }

    /**
     * Drops the strips and anything still queued.
     */
    public void release() {
        prepare();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ADD) {
            CropPicInfo info = (CropPicInfo) msg.obj;
            picList.add(info);
            // Strips other than the foot only wait in the list; a STOP message skips this branch
            // and composes at once.
            if (!info.isFoot) {
                return;
            }
        }
        // Strips may arrive in any order: indices 2, 0, 1 are drawn as 0, 1, 2.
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
            // Each strip is drawn at the left edge below the ones before it. Heights 600, 400 and
            // 200 give tops 0, 600 and 1000 in a 1200-row picture, and a strip wider than picWidth
            // is cut at the right.
            canvas.drawBitmap(info.bitmap, 0, top, null);
            top += info.picHeight;
        }
        picList.clear();
        if (onFinishListener != null) {
            onFinishListener.onFinished(result);
        }
    }
}
