/*
 * Process-wide registries and flags shared across the SDK: config, init state, placements, live
 * controllers, host JS methods, init calls waiting for a resumed Activity, and per-run show
 * counts. The maps are concurrent and the queue is copy-on-write, so any thread may use them
 * without extra locks. The plain var fields have no such guard.
 */
package ai.pelvovik.code

import ai.pelvovik.GError
import ai.pelvovik.model.Placement
import ai.pelvovik.web.JsMethodHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's settings that the host sets. */
object SdkConfig {
    var host: String? = null
    var mediationSource: String? = null
}

/** Whether the SDK is initialized, and with which app key. */
object SdkState {
    var isInit: Boolean = false
    var appKey: String? = null
}

object DebugConfig {
    var enabled: Boolean = false
}

/** The placements of the init config, by id. */
object PlacementRegistry {
    val placements: MutableMap<String, Placement> = ConcurrentHashMap()

    /**
     * A null id gives null without touching the map, because ConcurrentHashMap rejects null keys.
     */
    fun get(id: String?): Placement? = if (id == null) null else placements[id]
}

/** The live ad page controllers, by controller id. */
object ControllerRegistry {
    private val controllers: MutableMap<String, AdController> = ConcurrentHashMap()

    /**
     * Returns the live map itself, so callers add and remove controllers directly through it.
     */
    fun getMap(): MutableMap<String, AdController> = controllers

    fun get(id: String?): AdController? = if (id == null) null else controllers[id]
}

/** The JS methods the host registered for the ad pages, by name. */
object JsMethodRegistry {
    val handlers: MutableMap<String, JsMethodHandler> = ConcurrentHashMap()
}

/** An init call waiting for the first resumed Activity. */
data class PendingInitCallback(val onSuccess: () -> Unit, val onFailed: (GError) -> Unit)

object ResumeCallbackQueue {
    /**
     * Copy-on-write lets LifecycleRegistrar snapshot and clear the queue while init calls are
     * still being appended.
     */
    val callbacks: MutableCollection<PendingInitCallback> = CopyOnWriteArrayList()
}

/** The init config: its placements. */
class InitConfig(@JvmField val placements: Collection<Placement>)

/** Show caps: a placement shows at most fu times a run of the app (0 is no cap). */
object PlacementCapHelper {
    /**
     * The counts live only in memory, so they start again at zero in each process.
     */
    private val shows: MutableMap<String, Int> = ConcurrentHashMap()

    fun isCapReached(placement: Placement?): Boolean =
        placement != null && placement.fu > 0 && (shows[placement.id] ?: 0) >= placement.fu

    fun recordShow(placement: Placement?) {
        if (placement != null) shows[placement.id] = (shows[placement.id] ?: 0) + 1
    }
}
