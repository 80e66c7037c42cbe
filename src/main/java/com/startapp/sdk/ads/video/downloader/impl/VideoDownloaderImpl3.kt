package com.startapp.sdk.ads.video.downloader.impl

import kotlinx.coroutines.CompletableDeferred

internal class VideoDownloaderImpl3(private val resumed: CompletableDeferred<Unit>) {

    // Suspends until the deferred is completed elsewhere.
    suspend fun run() {
        // Rethrows if the deferred fails; cancelling the caller also ends this wait.
        resumed.await()
    }

}
