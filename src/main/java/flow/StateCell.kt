package flow

import flowsupport.Markers
import java.util.concurrent.atomic.AtomicReference

// Stores null as Markers.NULL; compareAndSet takes the stored form as it is.
class StateCell(initial: Any?) : AtomicReference<Any?>(initial ?: Markers.NULL) {
    fun getValue(): Any? = get().takeIf { it !== Markers.NULL }
}
