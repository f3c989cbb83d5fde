/*
 * Numbers the layers in reverse: getInt returns 4 for LAYER1, down to 0 for LAYER5.
 */
package com.brivoro.android.colors.enums;

/**
 * レイヤータイプを表す列挙型です。
 * 
 *
 */
public enum LayerType {
    LAYER1(4), LAYER2(3), LAYER3(2), LAYER4(1), LAYER5(0);

    private final int id;

    LayerType(int id) {
        this.id = id;
    }

    public int getInt() {
        return id;
    }

}
