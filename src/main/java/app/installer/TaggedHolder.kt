/*
 * Holds one object that implements many unrelated callback, factory and forwarding interfaces. The
 * integer tag chosen at construction decides what the payload holds, and each method casts the
 * payload to the type it expects. A method therefore only works on an instance built with the
 * matching tag and payload; on any other it fails with a ClassCastException. Most methods hand the
 * call straight to the payload, such as a MediaCodec, a ValueStore, a PlaylistPeriod or a
 * StreamBridge hub. A few do more work themselves: the lock-free state update, joining a period's
 * track groups, and mapping and logging profile-install result codes.
 */
package app.installer

import android.content.Context
import android.media.MediaCodec
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import android.util.SparseArray
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import apicall.RemoteOperation
import atomic.AtomicValue
import backend.Registry
import binder.ParcelWriter
import bridge.StreamBridge
import camera.CameraConfig
import camera.CreationState
import channel.ResultCallback
import checks.Failures
import codec.BufferQueue
import common.MediaConstants
import common.TrackGroupInfo
import components.Component
import config.ComponentSet
import decoder.SampleCryptoInfo
import deps.DependencyBundle
import entry.EntrySource
import entry.EntrySourceHolder
import errors.WhenFailure
import events.EventEmitter
import events.StreamListener
import flow.StateCell
import flow.StateCells
import flow.Stream
import flow.StreamCollector
import flowsupport.Markers
import inject.ValueProvider
import io.flutter.view.f0_2
import media.KeyCacheMap
import media.PlaylistPeriod
import platform.PlatformBinding
import prefs.PrefTransform
import profile.DiagnosticsListener
import relay.ForwardingCollector
import remote.ServiceClient
import remote.ServiceProxy
import request.CallRequest
import runtime.TaskGraph
import runtime.TaskRunner
import runtime.Worker
import source.LoadableSource
import source.SourceEvent
import source.TrackGroupSet
import source.WrapperCallback
import store.ClosedState
import store.DataSnapshot
import store.ReadErrorState
import store.StoreState
import store.UninitializedState
import store.ValueStore
import stream.EventHub
import surface.SurfaceSession
import sync.SyncController
import taskapi.TaskCompleter
import timing.TimeSource
import tracking.ListObserver
import util.AtomicValues
import wiring.InstanceFactory
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The tag never changes after construction and selects the behaviour, while payload is a var so
 * that setDelegateOnce can fill it in later.
 */
open class TaggedHolder(
    @JvmField val tag: Int,
    @JvmField var payload: Any?,
) : ValueProvider, WrapperCallback, InstanceFactory, StreamListener, EntrySourceHolder, Stream,
    DiagnosticsListener, BufferQueue, f0_2, ValueStore, ListObserver, RemoteOperation {

    /**
     * Only tags 3, 5, 10 and 12 get a freshly built payload here; any other tag leaves payload
     * null.
     */
    constructor(tag: Int) : this(tag, null) {
        when (tag) {
            3 -> payload = KeyCacheMap(5, 1f, false)
            5 -> payload = SparseArray<Any>()
            10 -> payload = AtomicInteger(0)
            // The StateCell for tag 12 starts at UninitializedState, which
            // updateStateIfBetterMatch always replaces on its first update.
            12 -> payload = StateCells.create(UninitializedState.INSTANCE)
        }
    }

    /**
     * Each of these constructors fixes both the tag and a payload of the type its methods cast to,
     * for example tag 9 with the EntrySource that getDefaultEntrypoint returns.
     */
    constructor(entrypoint: EntrySource) : this(9, entrypoint)
    constructor(flag: Boolean) : this(24, AtomicBoolean(flag))
    /**
     * Tag 16 starts at PENDING in an atomic value, which markCreated later swaps through
     * AtomicValue.UPDATER.
     */
    constructor(config: CameraConfig) : this(16, AtomicValues.of(CreationState.PENDING))
    constructor(context: Context) : this(27, PlatformBinding(context, 7, false))

    /**
     * Tag 14 builds a TaskRunner from a DependencyBundle; every other tag is cast as a
     * ComponentSet, so an unrelated payload throws here.
     */
    override fun createInstance(): Any? {
        when (tag) {
            14 -> {
                val bundle = payload as DependencyBundle
                return TaskRunner(bundle.registry as Registry, bundle.timeSource as TimeSource)
            }
            else -> {
                val set = payload as ComponentSet
                return TaskGraph(
                    set.firstSource as Component, set.secondSource as Component,
                    set.thirdSource as Component, set.fourthSource as Component,
                    set.primaryWorker as Worker, set.secondaryWorker as Worker,
                    set.timeSource as TimeSource,
                )
            }
        }
    }

    /**
     * The downstream collector is wrapped in a ForwardingCollector first, so the EventHub only
     * ever emits through that wrapper.
     */
    override suspend fun collect(collector: StreamCollector) {
        (payload as EventHub).collect(ForwardingCollector(collector, 2))
    }

    suspend fun resumeCreate() {
        throw NullPointerException()
    }

    fun markCreated() {
        val state = payload as AtomicValue
        // The swap to CREATED is atomic and returns the previous state, which is the only thing
        // the check looks at.
        if (AtomicValue.UPDATER.getAndSet(state, CreationState.CREATED) == CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    fun getPayloadOrDefaultOptions(): SessionOptions? = null

    fun getCurrentState(): StoreState? = (payload as StateCell).getValue() as StoreState?

    fun createAndInitialize(): SessionFailure? = payload as SessionFailure?

    fun getSchemeUuid(): UUID = MediaConstants.EMPTY_UUID

    fun getState(): Int = 1

    override fun isFullScreenProject(projectType: List<*>, recommendedFullScreenProjects: List<*>, recommendedSmartScreenProjects: List<*>) {}

    /**
     * Maps a profile-install result code to its name; code 9 and unknown codes get an empty
     * message. Codes 6, 7 and 8 are logged at error level with data cast to the Throwable,
     * and all others at debug level. Whatever the code, it is then written as the receiver's
     * resultCode.
     */
    override fun notify(code: Int, data: Any?) {
        val message: String = when (code) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (code == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND || code == ProfileInstaller.RESULT_IO_EXCEPTION ||
            code == ProfileInstaller.RESULT_PARSE_EXCEPTION
        ) {
            Log.e("ProfileInstaller", message, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", message)
        }
        (payload as ProfileInstallReceiver).resultCode = code
    }

    override fun onProfileCompressed() { Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED") }

    /**
     * The session is released first and only then is releaseSignal completed, so anything waiting
     * on the signal sees a released session.
     */
    override fun J() {
        val session = payload as SurfaceSession
        session.release()
        session.releaseSignal.complete(null)
    }

    fun isSupportedScreen(newConfig: SourceEvent) {}

    fun isCompatibleWithConstraints(enabled: SourceEvent) {}

    // Once every wrapper is prepared, their track groups are joined into one set for the period.
    fun onWrappersPrepared() {
        val period = payload as PlaylistPeriod
        // Every prepared wrapper decrements the shared count, and only the call that brings it to
        // zero or below goes on. With three wrappers, the first two calls return here.
        if (--period.pendingPrepareCount > 0) {
            return
        }
        // The first pass only sizes the array. Wrappers with 2 and 3 groups give 5 slots; the
        // second pass fills slots 0 and 1 from the first wrapper and 2 to 4 from the second, in
        // wrapper order.
        var totalTrackGroups = 0
        for (wrapper in period.sampleStreamWrappers) {
            wrapper.checkPrepared()
            totalTrackGroups += wrapper.trackGroups.length
        }
        val trackGroups = arrayOfNulls<TrackGroupInfo>(totalTrackGroups)
        var trackGroupIndex = 0
        for (wrapper in period.sampleStreamWrappers) {
            wrapper.checkPrepared()
            val wrapperTrackGroupCount = wrapper.trackGroups.length
            var i = 0
            while (i < wrapperTrackGroupCount) {
                wrapper.checkPrepared()
                trackGroups[trackGroupIndex] = wrapper.trackGroups.get(i)
                i++
                trackGroupIndex++
            }
        }
        // The joined set is stored before the callback runs, so onPeriodPrepared can already read
        // period.trackGroups.
        period.trackGroups = TrackGroupSet(trackGroups)
        period.callback.onPeriodPrepared(period)
    }

    /**
     * A null error means the permission was granted and resolves true. A denial also resolves
     * successfully with false, so only a pending request or an unknown error reaches
     * promise.error.
     */
    fun onPermissionResult(error: String?) {
        val promise = payload as ResultCallback
        when {
            error == null -> promise.success(true)
            error == "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED" -> promise.success(false)
            error == "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING" -> promise.error(
                "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING",
                "Another request is ongoing and multiple requests cannot be handled at once.",
                null,
            )
            else -> promise.error(
                "MOBILE_SCANNER_GENERIC_ERROR",
                "An unknown error occurred.",
                null,
            )
        }
    }

    // A newer version replaces cached data, errors and the initial state are always replaced,
    // and a closed state is kept.
    fun updateStateIfBetterMatch(newState: StoreState) {
        val stateCell = payload as StateCell
        var current: Any?
        var updated: Any?
        do {
            current = stateCell.getValue()
            val currentState = current as StoreState?
            updated = currentState
            if (currentState is ReadErrorState || currentState == UninitializedState.INSTANCE) {
                updated = newState
            } else if (currentState is DataSnapshot) {
                // The comparison is strict, so a snapshot at version 4 is kept when newState is
                // also version 4, and replaced only by version 5 or higher.
                if (newState.version > currentState.version) {
                    updated = newState
                }
            } else if (currentState !is ClosedState) {
                // Any state not handled above and not a ClosedState is reported through
                // WhenFailure.unmatched, and the method returns without writing.
                WhenFailure.unmatched()
                return
            }
            // The cell stores null as a marker value. Both sides are mapped to the marker so the
            // compare-and-set compares the same representation the cell holds.
            if (current == null) {
                current = Markers.NULL
            }
            if (updated == null) {
                updated = Markers.NULL
            }
        } while (!stateCell.compareAndSet(current, updated))
    }

    /**
     * The interface token and then the CallRequest are written into a pooled Parcel and sent as
     * the first call transaction, one-way and with no reply parcel. The parcel is recycled
     * in finally even if transact throws, and the completer gets a null result only after a send
     * that does not throw.
     */
    override fun accept(client: Any?, completion: Any?) {
        val serviceClient = client as ServiceClient
        val taskCompleter = completion as TaskCompleter
        val proxy = serviceClient.service as ServiceProxy
        val request = payload as CallRequest
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        ParcelWriter.writeParcelable(parcel, request)
        try {
            proxy.remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
        taskCompleter.setResult(null)
    }

    /**
     * MediaCodec receives offset 0, the framework crypto info from the SampleCryptoInfo, the
     * presentation time and the flags.
     */
    override fun queueSecureInputBuffer(index: Int, cryptoInfo: SampleCryptoInfo, presentationTimeUs: Long, flags: Int) {
        (payload as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo.frameworkInfo, presentationTimeUs, flags)
    }

    override fun flush() {}

    override fun setParameters(parameters: Bundle) {
        (payload as MediaCodec).setParameters(parameters)
    }

    /**
     * Returns the provider set by setDelegateOnce. With none set, it reports an illegal state
     * through Failures and returns null if that call returns.
     */
    override fun get(): Any? {
        val delegate = payload as ValueProvider?
        if (delegate != null) {
            return delegate.get()
        }
        Failures.illegalState()
        return null
    }

    override fun getData(): Stream = (payload as ValueStore).getData()

    /**
     * MediaCodec gets offset 0, then the size, the presentation time and the flags.
     */
    override fun queueInputBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (payload as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * Sends an "update" message with no arguments on the SyncController's channel.
     */
    override fun m() {
        (payload as SyncController).channel.send(null, "update", null, null, 0)
    }

    /**
     * The caller's transform is wrapped in a PrefTransform before the payload store runs it.
     */
    override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? =
        (payload as ValueStore).updateData(PrefTransform(transform, null, 0))

    override fun onListChanged(list: List<*>) {}

    /**
     * Clearing the sink before dispatching means the dispatch runs with no listener attached; this
     * undoes what onListen installs.
     */
    override fun onCancel() {
        val eventHub = (payload as StreamBridge).hub
        eventHub.sink = null
        eventHub.dispatch()
    }

    override fun throwPendingError() {}

    override fun shutdown() {}

    override fun start() {}

    /**
     * The callback receives the period itself, not the LoadableSource passed in.
     */
    override fun requestContinueLoading(source: LoadableSource) {
        val period = payload as PlaylistPeriod
        period.callback.requestContinueLoading(period)
    }

    /**
     * The sink is wrapped in a new holder with tag 8, installed on the hub, and then dispatched.
     */
    override fun onListen(sink: EventEmitter?) {
        val wrapper = TaggedHolder(8, sink)
        val eventHub = (payload as StreamBridge).hub
        eventHub.sink = wrapper
        eventHub.dispatch()
    }

    override fun getDefaultEntrypoint(): EntrySource? = payload as EntrySource?

    override fun awaitQueueIdle() {}

    companion object {
        // Sets the delegate once; a second call fails.
        @JvmStatic
        fun setDelegateOnce(holder: TaggedHolder, delegate: ValueProvider?) {
            // Only a null payload counts as unset, so passing a null delegate leaves the slot open
            // for a later call.
            if (holder.payload == null) {
                holder.payload = delegate
                return
            }
            Failures.illegalState()
        }
    }
}
