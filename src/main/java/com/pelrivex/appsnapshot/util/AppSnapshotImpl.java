/*
 * Builds a long screenshot by sending fake finger drags to the root view and stitching a slice
 * after each one. scrollShootStart gets a first full-screen bitmap and hands its upper strip to
 * PicComposeHandler. It then starts a background thread running startScroll, which posts DOWN,
 * MOVE and UP messages to mHandler, so touch dispatch and capture run on the handler's looper
 * thread. After each UP the handler waits, measures how far the views under the finger moved, adds
 * the matching slice and clears screenShooting so the thread can start the next drag.
 * PicComposeHandler's finish callback reports the bitmap, resets the state and releases the
 * composer.
 */
package com.pelrivex.appsnapshot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;

public class AppSnapshotImpl {

    private static final String TAG = "AppSnapshotImpl";

    /**
     * Error codes for ScrollShootListener.onFailed; the code here only ever passes
     * SNAPSHOT_REPEAT_FAILTED.
     */
    public static final int SNAPSHOT_REPEAT_FAILTED = 0;

    public static final int SNAPSHOT_OCCUPIED_FAILED = 1;

    public static final int SNAPSHOT_OOM_FAILED = 2;

    /**
     * Message codes for mHandler: the three touch phases, then the delayed capture that follows
     * each UP.
     */
    private static final int DOWN = 1;

    private static final int MOVE = 2;

    private static final int UP = 3;

    private static final int SHOOT_SCREEN = 4;

    /**
     * Upper bound on drag gestures; startScroll's loop and the end check in SHOOT_SCREEN both use
     * it.
     */
    private static final int MAX_SCROLL_TIME = 8;

    /**
     * Tolerance in pixels allowed between the measured movement and the drag length startY - endY
     * before capture ends.
     */
    private static final int DEVIATION = 50;

    private Context context;

    private View rootView;

    private ScreenShootAdapter screenShootAdapter;

    private ScrollShootListener scrollShootListener;

    private int screenWidth;

    private int screenHeight;

    private PicComposeHandler picComposeHandler;

    /**
     * Set by the scroll thread before UP and cleared by the handler after the slice is added;
     * volatile because two threads share it.
     */
    private volatile boolean screenShooting = false;

    private volatile boolean isEnd = false;

    private volatile boolean forceStop = false;

    /**
     * True while idle; scrollShootStart, prepare and initData refuse to act while it is false, and
     * forceStop is ignored while it is true.
     */
    private boolean isFinished=true;

    private boolean prepared = false;

    private int moveTimesCount = 0;

    /**
     * Fixed x coordinate of every synthetic touch; only y changes during a drag.
     */
    private float touchX = 45;

    private float touchY;

    private float startY;

    private float endY;

    private float currentFingerY;

    public AppSnapshotImpl(Context context, View decorView) {
        Log.i(TAG," ScreenScrollShootHelper  create ");
        this.context = context;
        rootView = decorView;

    }

    /**
     * Drags run from four fifths of the screen height up to one fifth. Example: screenHeight 2000
     * gives startY (2000/5)*4 = 1600 and endY 400, a 1200 px drag.
     */
    public void initData() {
        Log.i(TAG," initData ");
        if (!isFinished) return;
        initScreenSize();
        startY = (screenHeight / 5) * 4;
        endY = screenHeight / 5;
        touchY = startY;
        currentFingerY = touchY;

    }

    /**
     * Reuses an existing composer and only adds the finish listener when it creates one; that
     * listener sets isFinished, clears prepared and releases the composer.
     */
    private void prepare() {
        Log.i(TAG," prepare ");
        if (!isFinished) {
            Log.e(TAG,"ScreenScrollShootHelper is not finished , prepare failed ");
            if (scrollShootListener != null) {
                scrollShootListener.onFailed(SNAPSHOT_REPEAT_FAILTED);
            }
            return;
        }
        initData();
        if (picComposeHandler == null) {
            picComposeHandler = new PicComposeHandler();
            picComposeHandler.setOnFinishListener(new PicComposeHandler.OnFinishListener() {
                @Override
                public void onFinished(Bitmap bt) {
                    if (scrollShootListener != null) {
                        scrollShootListener.onFinished(bt);
                    }
                    isFinished=true;
                    prepared=false;
                    release();
                }
            });
        }
        picComposeHandler.prepare();
        moveTimesCount = 0;
        prepared = true;
    }

    public void setScrollShootListener(ScrollShootListener scrollShootListener) {
        this.scrollShootListener = scrollShootListener;
    }

    public void setScreenShootAdapter(ScreenShootAdapter screenShootAdapter) {
        this.screenShootAdapter = screenShootAdapter;
    }

    /**
     * The first bitmap comes from the argument, else the adapter, else a capture of the whole
     * screen.
     */
    public void scrollShootStart(Bitmap fullScreenShoot) {
        Log.i(TAG," scrollShootStart ");
        if (!isFinished) {
            Log.e(TAG,"ScreenScrollShootHelper is not finished , scrollShootStart failed ");
            if (scrollShootListener != null) {
                scrollShootListener.onFailed(SNAPSHOT_REPEAT_FAILTED);
            }
            return;
        }
        prepare();
        if (!prepared) {
            Log.e(TAG,"ScreenScrollShootHelper is not prepared , scrollShootStart failed ");
            return;
        }
        // Marked busy before the scroll thread starts, so repeat calls fail and forceStop takes
        // effect.
        isFinished = false;
        isEnd = false;
        forceStop = false;
        moveTimesCount=0;
        if (scrollShootListener != null) {
            scrollShootListener.onStart();
        }
        Bitmap bt=null;
        Log.i(TAG," fullScreenShoot == null : "+(fullScreenShoot==null));
        if (fullScreenShoot != null) {
            bt=fullScreenShoot;
        }else if(screenShootAdapter!=null){
            bt = screenShootAdapter.getScreenShootPic();
        }
        if (bt==null){
            Log.i(TAG," fullScreenShoot == null  do screenShot ");
            bt=screenShot(0,screenHeight);
        }
        // In landscape a portrait-shaped bitmap is rotated before its size is checked.
        if (screenWidth > screenHeight && bt.getHeight() > bt.getWidth()) {
            bt = ScreenShootUtil.getRotateBitmap(bt);
        }
        // A bitmap smaller than the screen is replaced by drawing rootView into a new screen-sized
        // RGB_565 bitmap.
        if (bt.getWidth() < screenWidth || bt.getHeight() < screenHeight) {
            Log.w(TAG, " screenWidth : " + screenWidth + " screenHeight : " + screenHeight + " bt.width : " + bt.getWidth() + " bt.getHeight : " + bt.getHeight());
            bt = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            Log.v(TAG, "screenWith : " + screenWidth + "  screenHigh : " + screenHeight);
            Canvas canvas = new Canvas(bt);
            rootView.draw(canvas);
            if (screenWidth > screenHeight && bt.getHeight() > bt.getWidth()) {
                bt = ScreenShootUtil.getRotateBitmap(bt);
            }
        }
        picComposeHandler.setFirstPicInfo(bt);
        // The first slice is rows 0 to startY of the first bitmap, index 0, flagged as head; later
        // slices start below startY.
        picComposeHandler.addPic2ComposeList(ScreenShootUtil.getScreenShootPic(bt, screenWidth, 0, (int) startY, screenWidth>screenHeight), 0, true, false);

        // Drags run on their own thread because they sleep between moves; the events themselves go
        // through mHandler.
        new Thread() {
            @Override
            public void run() {
                Log.i(TAG," scrollShootStart run() ");
                startScroll();
            }
        }.start();
    }

    public void release() {
        if(isFinished&&picComposeHandler!=null) {
            picComposeHandler.release();
            picComposeHandler = null;
        }
    }

    private void startScroll() {
        Log.i(TAG," startScroll ");
        // Fast step size is the drag length over 140, truncated. Example: (1600 - 400) / 140 =
        // 8.57 gives 8 px every 10 ms; a short screen yielding 0 is raised to 1.
        float distance =(int) ((startY - endY) / 140.0f);
        if(distance==0){
            distance=1;
        }
        Log.i(TAG," distance  v : "+distance);
        for (int i = 0; i < MAX_SCROLL_TIME; i++) {
            // On force stop between drags, the composer is stopped here unless the handler has
            // already ended the capture.
            if(isEnd||forceStop) {
                if(!isEnd) {
                    if(picComposeHandler==null)break;
                    isEnd = true;
                    picComposeHandler.forceStop();
                }
                break;
            }
            touchY = startY;
            Log.i(TAG," touch down");
            sendEventMsg(DOWN, touchY);
            // The fast phase stops once the finger is within 8 px of endY; with step 8 from 1600
            // it stops at or below 408.
            while (touchY > endY+8&&!forceStop) {
                sendEventMsg(MOVE, touchY);
                touchY -= distance;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
            // slow down for the last few pixels
            while (touchY > endY&&!forceStop) {
                sendEventMsg(MOVE, touchY);
                touchY -= 1;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };

            // A forced stop moves 10 more pixels one at a time, or only down to endY if that is
            // closer; a normal drag snaps to exactly endY so each full drag covers startY - endY.
            if(forceStop){
                if(touchY-10>=endY) {
                    float forceTouchEnd = touchY - 10;
                    while (touchY > forceTouchEnd) {
                        sendEventMsg(MOVE, touchY);
                        touchY -= 1;
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    while (touchY > endY) {
                        sendEventMsg(MOVE, touchY);
                        touchY -= 1;
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                touchY = endY;
                sendEventMsg(MOVE, touchY);
            }
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            moveTimesCount++;
            // Set before UP is sent, so that SHOOT_SCREEN cannot clear it first.
            screenShooting = true;
            Log.i(TAG," touch up");
            sendEventMsg(UP, touchY);
            // Waits for SHOOT_SCREEN to clear the flag, so the next DOWN is not sent before the
            // slice is taken.
            while (screenShooting) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * y is boxed into msg.obj as a Float and unboxed by the handler.
     */
    private void sendEventMsg(int what, float y) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = y;
        mHandler.sendMessage(msg);
    }

    /**
     * Created with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * constructs this object. DOWN records the views under the finger and their positions before
     * the touch is dispatched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN:
                    if (isEnd) break;
                    pointViewInfoList.clear();
                    findPointViews(pointViewInfoList,rootView,touchX,(Float) msg.obj);
                    getPointViewsStartY(pointViewInfoList);
                    rootView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, touchX, (Float) msg.obj, 0));
                    currentFingerY = (Float) msg.obj;
                    break;
                case MOVE:
                    if (isEnd) break;
                    rootView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, touchX, (Float) msg.obj, 0));
                    currentFingerY = (Float) msg.obj;
                    break;
                case UP:
                    rootView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, touchX, (Float) msg.obj, 0));
                    currentFingerY = (Float) msg.obj;
                    // Pending touch messages are dropped, then the capture is scheduled 200 ms
                    // later.
                    mHandler.removeMessages(DOWN);
                    mHandler.removeMessages(MOVE);
                    mHandler.removeMessages(UP);
                    mHandler.sendEmptyMessageDelayed(SHOOT_SCREEN, 200);
                    break;
                case SHOOT_SCREEN:
                    // moveDistance is the largest shift among the views recorded on DOWN.
                    getPointViewsEndY(pointViewInfoList);
                    int moveDistance=findMaxDistance(pointViewInfoList);
                    pointViewInfoList.clear();
                    L.i(TAG," handler  moveDistance : "+moveDistance+ "  startY - endY : "+(startY - endY));
                    // If the first drag moved nothing, the capture ends with only the head slice.
                    if(moveDistance<=0&&moveTimesCount==1){
                        isEnd =true;
                        picComposeHandler.forceStop();
                        screenShooting = false;
                        break;
                    }
                    Bitmap slice;
                    // After a force stop, the last slice runs from startY - moveDistance to the
                    // screen bottom and is flagged as the foot.
                    if(forceStop){
                        isEnd = true;
                        L.i(TAG,"force stop handler end ... ");
                        slice= screenShot((int) startY-moveDistance, screenHeight);
                        picComposeHandler.addPic2ComposeList(slice, moveTimesCount, false, true);
                    }else{
                        // Capture ends when movement exceeds the drag by over 50, falls short by
                        // over 50, or the drag limit is reached. Example: drag 1200, moved 900 <
                        // 1150, so rows 700 to the bottom become the foot; a normal 1200 move adds
                        // rows 400 to 1600.
                        if (moveDistance-DEVIATION > startY - endY||moveDistance<startY - endY-DEVIATION||moveTimesCount>=MAX_SCROLL_TIME) {
                            isEnd = true;
                            L.i(TAG," handler  end ... ");
                            // Overshooting stops the composer without adding a slice.
                            if(moveDistance-DEVIATION > startY - endY) {
                                picComposeHandler.forceStop();
                            }else {
                                slice= screenShot((int) startY - moveDistance, screenHeight);
                                picComposeHandler.addPic2ComposeList(slice, moveTimesCount, false, true);
                            }
                        } else {
                            slice= screenShot((int) startY-moveDistance,(int) startY);
                            picComposeHandler.addPic2ComposeList(slice, moveTimesCount, false, false);
                        }
                    }
                    // Releases the scroll thread waiting in startScroll.
                    screenShooting = false;
                    break;
            }
            return true;
        }
    });

    public interface ScrollShootListener {

        void onStart();

        void onFailed(int error);

        void onFinished(Bitmap b);
    }

    public interface ScreenShootAdapter {

        Bitmap getScreenShootPic();
    }

    /**
     * Returns the deepest visible view containing the point, checking later children first and
     * descending into the first match only.
     */
    private View findPointView(View root, float x, float y) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int childCount = group.getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (inRangeOfView(child, (int) x, (int) y) && child.getVisibility() == View.VISIBLE) {
                    return findPointView(child, x, y);
                }
            }
        }
        return root;
    }

    /**
     * Filled on DOWN and read and cleared on SHOOT_SCREEN; both run on mHandler's thread.
     */
    private ArrayList<PointViewInfo> pointViewInfoList = new ArrayList<>();

    /**
     * Screen top and scrollY of one view before and after a drag, and the distance derived from
     * them.
     */
    private class PointViewInfo {
        View view;

        int startY;

        int endY;

        int distance;

        int scrollStart;

        int scrollEnd;
    }

    /**
     * Unlike findPointView, every visible child containing the point is descended into; a view
     * with no such child is added as a leaf.
     */
    private void findPointViews(ArrayList<PointViewInfo> list, View root, float x, float y) {
        boolean hasChildIn = false;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int childCount = group.getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (inRangeOfView(child, (int) x, (int) y) && child.getVisibility() == View.VISIBLE) {
                    hasChildIn = true;
                    findPointViews(list, child, x, y);
                }
            }
        }
        if (!hasChildIn) {
            PointViewInfo info = new PointViewInfo();
            info.view = root;
            list.add(info);
        }
    }

    private void getPointViewsStartY(ArrayList<PointViewInfo> list) {
        L.i(TAG,"getPointViewsStartY start  "+list.size());
        for (int i = 0; i < list.size(); i++) {
            PointViewInfo info = list.get(i);
            info.startY=getLocationY(info.view);
            L.i(TAG,"getPointViewsStartY  info.startY  : "+info.startY);
            info.scrollStart=info.view.getScrollY();
            L.i(TAG,"getPointViewsStartY  info.scrollStart  : "+info.scrollStart);

        }
    }

    private void getPointViewsEndY(ArrayList<PointViewInfo> list) {
        L.i(TAG,"getPointViewsEndY start  "+list.size());
        for (int i = 0; i < list.size(); i++) {
            PointViewInfo info = list.get(i);
            info.endY=getLocationY(info.view);
            L.i(TAG,"getPointViewsEndY  info.endY  : "+info.endY);
            info.scrollEnd=info.view.getScrollY();
            L.i(TAG,"getPointViewsEndY  info.scrollEnd  : "+info.scrollEnd);
            // Movement on screen plus the view's own scroll change. Example: top 300 to -200 with
            // scrollY unchanged gives 500.
            info.distance = info.startY-info.endY+(info.scrollEnd-info.scrollStart);
        }
    }

    /**
     * Returns the largest positive distance, or 0 for an empty list.
     */
    private int findMaxDistance(ArrayList<PointViewInfo> list){
        L.i(TAG,"findMaxDistance start  "+list.size());
        int distance=0;
        for (int i = 0; i < list.size(); i++) {
            PointViewInfo info = list.get(i);
            L.i(TAG,"findMaxDistance info name : "+info.view.getClass().getSimpleName()+"  distance : "+info.distance);
            if (distance < info.distance) {
                distance=info.distance;
            }
        }
        // With more than two views, if the first one's distance equals both the maximum and its
        // own start top while all others stayed still, the result is reset to 0. Example: first
        // startY 120 and distance 120, others 0, returns 0.
        if(list.size()>2){
            L.i(TAG,"findMaxDistance doubleCheck");
            boolean firstMovedByItsY=true;
            boolean othersStill=true;
            for (int i = 0; i < list.size(); i++) {
                PointViewInfo info = list.get(i);
                if(i==0){
                    firstMovedByItsY&=(distance==info.distance);
                    firstMovedByItsY&=(distance==info.startY);
                }else{
                    othersStill&=(info.distance==0);
                }
            }
            if(firstMovedByItsY&othersStill){
                L.i(TAG,"findMaxDistance doubleCheck reset distance to 0");
                distance=0;
            }
        }
        return distance;
    }

    /**
     * Positive when the view's top has moved up since startTop.
     */
    private int getMoveDistance(View view, int startTop) {
        int endPointViewTop = getLocationY(view);
        L.i(TAG," endPointViewTop : "+endPointViewTop+"  startTop : "+startTop);
        return startTop-endPointViewTop;
    }

    private int getLocationY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Bounds are in screen coordinates and inclusive on every edge.
     */
    private boolean inRangeOfView(View view, int x, int y) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        if ((x < viewX) || (x > (viewX + view.getWidth())) || (y < viewY) || (y > (viewY + view.getHeight()))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Captures rows top to end, passing whether the screen is landscape.
     */
    private Bitmap screenShot(int top,int end) {
        return ScreenShootUtil.getScreenShootPic(rootView,screenShootAdapter, screenHeight, screenWidth,top ,end, screenWidth>screenHeight );
    }


    /**
     * Only sets the flag, which the scroll loop and the next SHOOT_SCREEN act on; ignored while
     * idle.
     */
    public void forceStop() {
        if(isFinished) return;
        L.i(TAG," do forceStop ");
        forceStop=true;
    }
    
    /**
     * Reads the size of the window manager's default display.
     */
    private void initScreenSize() {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }
}
