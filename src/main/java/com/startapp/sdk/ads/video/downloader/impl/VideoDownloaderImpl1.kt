/*
 * Shuts down the outer worker while holding the shared mutex, so no other code holding that lock
 * runs meanwhile.
 */
package com.startapp.sdk.ads.video.downloader.impl

import kotlinx.coroutines.sync.withLock

internal class VideoDownloaderImpl1(private val outer: VideoDownloaderImpl) {

    suspend fun run() {
        outer.mutex.withLock { outer.worker.shutdown() }
    }

}
