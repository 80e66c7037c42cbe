/*
 * Appends each reported event to an in-memory list and logs it at debug level. The list keeps
 * reporting order and grows for the life of the process.
 */
package ai.pelvovik.core

import ai.pelvovik.log.DevLog
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's events, in the order they happened. */
object EventManager {
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun reportEvent(event: String) {
        events.add(event)
        DevLog.logD("event $event")
    }
}
