package com.bytedance.sdk.dp;

/**
 * Where the host placed a card component; reported as {@code component_position}.
 */
public enum DPComponentPosition {
    HOME(1),
    TAB2(2),
    TAB3(3),
    OTHER(4);

    private final int mPosition;

    DPComponentPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
