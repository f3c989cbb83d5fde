/*
 * Gives each drawing tool a stable int through getValue, with codes 0 through 10 in declaration
 * order. fromInt maps ints back to tools through a table filled once at class load.
 */
package com.brivoro.android.colors.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * ツールの種類を表す列挙型です。
 *
 */
public enum ToolType {

    /** ペンツール */
    PEN_TOOL(0),
    /** 消しゴムツール */
    ERASER_TOOL(1),
    /** スポイトツール */
    SPOIT_TOOL(2),
    /** バケツツール */
    BUCKET_TOOL(3),
    /** 選択ツールで魔法の杖がアクティブなとき */
    SELECT_WAND_TOOL(4),
    CONTROL_TOOL(5),
    /** 素材ツール */
    MATERIAL_TOOL(6),
    /** 変形 拡大縮小 平行移動 回転 */
    TRANSFORM_TOOL(7),
    /** 色調補正ポップツールで表示しているツール */
    FILTER_TOOL(8),
    /** ハンドツール */
    HAND_TOOL(9),
    GRAD_TOOL(10);


    private int value;
    ToolType(int value) {
        this.value = value;
    }

    /**
     * Filled in the static block because the constants are constructed before this field exists.
     */
    private static final Map<Integer, ToolType> intToTypeMap = new HashMap<Integer, ToolType>();
    static {
        for (ToolType type : ToolType.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    public static ToolType fromInt(int value) {
        ToolType type = intToTypeMap.get(value);
        if (type == null) {
            // An unknown code, for example -1 or 11, yields PEN_TOOL instead of null.
            return PEN_TOOL;
        }
        return type;
    }

    public int getValue() {
        return value;
    }
}
