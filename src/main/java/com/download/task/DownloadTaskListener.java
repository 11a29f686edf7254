package com.download.task;

/**
 * DownloadTask Listener
 */
public interface DownloadTaskListener {

    /**
     * 等待
     *
     * @param info
     */
    void onReady(DownloadTaskInfo info);

    /**
     * 开始
     *
     * @param info
     */
    void onStart(DownloadTaskInfo info);

    /**
     * 暂停
     *
     * @param info
     */
    void onPause(DownloadTaskInfo info);

    /**
     * 取消
     *
     * @param info
     */
    void onCancel(DownloadTaskInfo info);

    /**
     * 完成
     *
     * @param info
     * @param fileUri
     */
    void onComplete(DownloadTaskInfo info, String fileUri);

    /**
     * 下载失败
     *
     * @param info
     * @param errCode
     * @param errMsg
     */
    void onFail(DownloadTaskInfo info, int errCode, String errMsg);

    /**
     * 更新下载进度
     *
     * @param info
     * @param cur
     * @param max
     */
    void update(DownloadTaskInfo info, long cur, long max);
}
