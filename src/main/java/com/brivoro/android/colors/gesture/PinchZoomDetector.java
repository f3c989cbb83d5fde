/*
 * Tracks the distance between two touching fingers and reports each measurement to a listener
 * during a two-finger pinch. The owner feeds touch events into onTouchEvent. On a second finger
 * down and on every two-finger move, it stores the current distance, calls the listener, and then
 * moves that value into previousDistance. Moves also multiply a running scale factor by the ratio
 * of the current and previous distances, and that factor in turn scales the coordinates read on
 * later events. Lifting any non-last finger resets all three values.
 */
package com.brivoro.android.colors.gesture;

import android.view.MotionEvent;

/**
 * ピンチイン/ピンチアウトの検出を行うクラス
 */
public class PinchZoomDetector {
    public static final String TAG = "com.brivoro.android.colors.f.b";

    /**
     * Called before previousDistance is overwritten, so the listener can compare
     * getCurrentDistance() with getPreviousDistance() for this step.
     */
    public interface OnScaleListener {
        void onScale(PinchZoomDetector detector);
    }

    private OnScaleListener listener;
    private float currentDistance;
    private float previousDistance;
    /**
     * Running product of distance ratios within one gesture. It starts at and resets to 1.0, and
     * raw touch coordinates are multiplied by it before distances are measured.
     */
    private float scaleFactor = 1.0f;

    // 始点と終点の距離を返す
    private float distance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance. For example, (0,0) and (3,4) are 5 apart.
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public PinchZoomDetector(OnScaleListener scaleListener) {
        this.listener = scaleListener;
    }

    public float getCurrentDistance() {
        return currentDistance;
    }

    public float getPreviousDistance() {
        return previousDistance;
    }

    /**
     * タッチイベントを受け取り、ピンチイン/ピンチアウトの検出を行う。
     *
     * @param event
     *            タッチイベント。
     * @return 常に {@code false}。
     */
    public boolean onTouchEvent(MotionEvent event) {

        float TouchPoint0_x, TouchPoint0_y, TouchPoint1_x, TouchPoint1_y;
        // The state updates and the listener call run while holding this object's lock, so callers
        // that lock it see consistent distance values.
        synchronized (this) {

            // 何本指でタッチされているかの本数を取得
            int pointerNumber = event.getPointerCount();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // 1本目の指Down
            case MotionEvent.ACTION_DOWN:
                break;

            // 2本目の指Down
            case MotionEvent.ACTION_POINTER_DOWN:

                // Only exactly two pointers are measured. A third finger going down changes
                // nothing.
                if (pointerNumber == 2) {

                    // 1本目の指のY軸,X軸取得
                    TouchPoint0_x = event.getX() * scaleFactor;
                    TouchPoint0_y = event.getY() * scaleFactor;

                    // 押された指のY軸,X軸取得
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    TouchPoint1_x = event.getX(pointerIndex) * scaleFactor;
                    TouchPoint1_y = event.getY(pointerIndex) * scaleFactor;

                    //2本指の距離を計測
                    currentDistance = distance(TouchPoint0_x, TouchPoint0_y, TouchPoint1_x, TouchPoint1_y);

                    listener.onScale(this);

                    //2点間距離の直前値を保存
                    previousDistance = currentDistance;
                }
                break;

            // 1本指off
            case MotionEvent.ACTION_UP:
                break;

            // 2本指off
            case MotionEvent.ACTION_POINTER_UP:
                // Every non-last finger lift resets the values. If two fingers remain, the next
                // move therefore measures from previousDistance 0 without a ratio.
                currentDistance = 0.0f;
                previousDistance = 0.0f;
                scaleFactor = 1.0f;
                break;

            // 指の移動処理
            case MotionEvent.ACTION_MOVE:
                if (pointerNumber == 2) {

                    // 1本目の指のY軸,X軸取得
                    TouchPoint0_x = event.getX() * scaleFactor;
                    TouchPoint0_y = event.getY() * scaleFactor;

                    // 2本目の指のY軸,X軸取得
                    TouchPoint1_x = event.getX(1) * scaleFactor;
                    TouchPoint1_y = event.getY(1) * scaleFactor;

                    //2本指の距離を現在距離として保存
                    currentDistance = distance(TouchPoint0_x, TouchPoint0_y, TouchPoint1_x, TouchPoint1_y);

                    listener.onScale(this);

                    //直前の2本指の距離と、現在の2本指の距離から、拡大率を算出
                    // previousDistance is 0 after a lift left two fingers down without a new
                    // POINTER_DOWN; this move then starts the measurement.
                    if (previousDistance > 0) {
                        // Worked example: previous 100 and current 150 give scaleFactor 1.0 × 1.5
                        // = 1.5. Coordinates on the next event are then multiplied by 1.5.
                        scaleFactor *= (currentDistance / previousDistance);
                    }

                    //直前の2点間距離を今回の2点間距離で上書き
                    previousDistance = currentDistance;
                }
                break;

            default:
            }
            // Always returns false, so the event is never reported as consumed and the caller's
            // other handling still runs.
            return false;
        }

    }
}
