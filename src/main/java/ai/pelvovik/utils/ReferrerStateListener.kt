/*
 * Handles the install referrer client's setup answer. On success it saves the referrer string
 * under "organic", and it always ends the connection.
 */
package ai.pelvovik.utils

import ai.pelvovik.code.PreferenceStore
import ai.pelvovik.log.DevLog
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/** Keeps the install referrer ("organic" in G_SP) once the store's service answers. */
class ReferrerStateListener(private val client: InstallReferrerClient) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        try {
            // Any other response code saves nothing.
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                PreferenceStore.save(ContextUtils.application, "organic", client.installReferrer.installReferrer)
            }
        } catch (e: Exception) {
            DevLog.logW("install referrer: " + e.message)
        } finally {
            // endConnection sits in finally, so the client is released even when reading the
            // referrer throws.
            client.endConnection()
        }
    }

    override fun onInstallReferrerServiceDisconnected() {}
}
