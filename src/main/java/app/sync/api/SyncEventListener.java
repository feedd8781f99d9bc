package app.sync.api;

import org.jetbrains.annotations.NotNull;

/**
 * 同步事件监听器
 */
public interface SyncEventListener {
    /**
     * 同步开始
     */
    void onStart();

    /**
     * 同步进度消息
     */
    void onMessage(@NotNull String message);

    /**
     * 同步数量信息
     */
    void onCount(int count);

    /**
     * 同步失败
     */
    void onFailure(@NotNull String error);
}
