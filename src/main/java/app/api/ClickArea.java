/*
 * Lists click areas on an item, each with a fixed integer code from 1 to 3 in paramValue.
 */
package app.api;

/**
 * 点击区域
 */
public enum ClickArea {
    /**
     * 点击内容区
     */
    CONTENT(1),

    /**
     * 点击图标/按钮
     */
    BUTTON(2),

    /**
     * 点击播放完成后的按钮
     */
    PLAY_DONE_BUTTON(3);

    public final int paramValue;

    ClickArea(int paramValue) {
        this.paramValue = paramValue;
    }
}
