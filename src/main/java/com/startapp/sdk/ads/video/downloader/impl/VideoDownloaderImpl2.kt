/*
 * Runs one download task through the outer downloader while holding its shared mutex, so the task
 * never overlaps the worker shutdown, which takes the same lock.
 */
package com.startapp.sdk.ads.video.downloader.impl

import com.startapp.sdk.internal.DownloadTask
import kotlinx.coroutines.sync.withLock

internal class VideoDownloaderImpl2(
    private val outer: VideoDownloaderImpl,
    private val task: DownloadTask,
) {

    suspend fun run() {
        outer.mutex.withLock {
            outer.runTask(task)
        }
    }

}
