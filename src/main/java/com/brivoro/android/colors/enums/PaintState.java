/*
 * Encodes each paint activity state as an int through getValue and decodes it with fromInt, which
 * reads a lookup table built once at class load.
 */
package com.brivoro.android.colors.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * ペイントアクティビティの状態を表す列挙型です。
 * 
 *
 */
public enum PaintState {

    /** ローカルに新規作成されたノーマル状態のとき */
    STATE_LOCAL_NEW(0),
    /** ローカルにロードされたノーマル状態のとき */
    STATE_LOCAL_LOAD(1),
    /** 待機中に画面の回転が起こったとき */
    STATE_ROTATE(2),
    /** ペイント中にOSによってメモリが解放されたとき */
    STATE_MEMORY_KILL(3),
    /** 再起動を発生させるとき */
    STATE_RESTART(4),
    /** ロード中 */
    STATE_LOADING(5);

    private int value;

    PaintState(int value) {
        this.value = value;
    }

    /**
     * Declared after the constants and filled in the static block, since the constructor runs
     * before this map exists.
     */
    private static final Map<Integer, PaintState> intToStateMap = new HashMap<Integer, PaintState>();
    static {
        for (PaintState state : PaintState.values()) {
            intToStateMap.put(state.value, state);
        }
    }

    public static PaintState fromInt(int value) {
        PaintState state = intToStateMap.get(value);
        if (state == null) {
            // Unknown codes fall back to STATE_LOCAL_NEW rather than null, so fromInt(9) gives a
            // new local state.
            return STATE_LOCAL_NEW;
        }
        return state;
    }

    public int getValue() {
        return value;
    }
}
