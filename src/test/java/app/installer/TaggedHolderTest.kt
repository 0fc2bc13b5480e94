/*
 * Checks TaggedHolder one behavior per test. Each test wraps a real or fake payload, calls one
 * method, and reads the effect back from that payload, a recorder, a callback list or
 * Robolectric's shadows. Identity checks with assertSame show that the holder passes objects
 * through rather than copies. Recorder, which the coroutine tests also use, keeps streamed values
 * in arrival order.
 */
package app.installer

import android.content.BroadcastReceiver
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import androidx.profileinstaller.ProfileInstallReceiver
import app.velraren.ContextStores
import atomic.AtomicValue
import backend.Registry
import bridge.StreamBridge
import camera.CameraConfig
import camera.CreationState
import channel.ResultCallback
import common.TrackGroupInfo
import components.Component
import config.ComponentSet
import deps.DependencyBundle
import events.EventEmitter
import flow.StreamCollector
import inject.ValueProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import media.PeriodCallback
import media.PlaylistPeriod
import media.SampleStreamWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import prefs.PrefKey
import remote.ServiceClient
import remote.ServiceProxy
import request.CallRequest
import runtime.TaskGraph
import runtime.TaskRunner
import runtime.Worker
import source.LoadableSource
import source.TrackGroupSet
import store.ClosedState
import store.DataSnapshot
import store.ReadErrorState
import store.StoreState
import surface.SurfaceSession
import sync.MessageChannel
import sync.SyncController
import taskapi.TaskCompleter
import timing.TimeSource
import util.AtomicValues
import java.io.IOException

/**
 * Robolectric supplies the Android classes these tests touch, such as Binder, MediaCodec, Log,
 * BroadcastReceiver and the application context.
 */
@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    @Test
    fun createInstanceBuildsRunnerForTag14AndGraphOtherwise() {
        val registry = Registry()
        val time = TimeSource()
        // Tag 14 with a DependencyBundle gives a TaskRunner, and identity checks show the same
        // registry and time source instances were handed through.
        val runner = TaggedHolder(14, DependencyBundle(registry, time)).createInstance() as TaskRunner
        assertSame(registry, runner.registry)
        assertSame(time, runner.timeSource)
        // Component and Worker do not override equals, so list equality compares by identity.
        // Distinct instances therefore prove each graph field received the argument in its own
        // position.
        val parts = List(4) { Component() }
        val workers = List(2) { Worker() }
        val set = ComponentSet(parts[0], parts[1], parts[2], parts[3], workers[0], workers[1], time)
        // Tag 0 with a ComponentSet gives a TaskGraph instead.
        val graph = TaggedHolder(0, set).createInstance() as TaskGraph
        assertEquals(parts, listOf(graph.firstSource, graph.secondSource, graph.thirdSource, graph.fourthSource))
        assertEquals(workers, listOf(graph.primaryWorker, graph.secondaryWorker))
        assertSame(time, graph.timeSource)
    }

    @Test
    fun hubDeliversInstalledSinkThenNull() = runBlocking<Unit> {
        val hub = stream.EventHub()
        val received = Recorder()
        // UNDISPATCHED runs the collector until its first suspension before launch returns, so it
        // is already subscribed. The hub's shared flow keeps no replay, so a collector that
        // subscribed after a dispatch would never see that value.
        val collecting = launch(start = CoroutineStart.UNDISPATCHED) { TaggedHolder(0, hub).collect(received) }
        // A second holder wraps a StreamBridge over the same hub, so its listener calls reach the
        // collector above.
        val listener = TaggedHolder(0, StreamBridge(hub))
        val sink = object : EventEmitter {}
        listener.onListen(sink)
        listener.onCancel()
        // runBlocking runs on one thread, so yield is what lets the collector record events. The
        // timeout ends the wait after five seconds if fewer than two values arrive.
        withTimeout(5_000) { while (received.values.size < 2) yield() }
        // Collecting a shared flow never finishes on its own, so runBlocking would wait forever
        // without this cancel.
        collecting.cancel()
        // onListen produced a holder tagged 8 that wraps the very sink passed in, and onCancel
        // produced a null.
        val installed = received.values[0] as TaggedHolder
        assertEquals(8, installed.tag)
        assertSame(sink, installed.payload)
        assertNull(received.values[1])
    }

    @Test
    fun markCreatedSwapsToCreatedAndFailsFromCreating() {
        // With a CameraConfig alone, the holder's payload is an AtomicValue, which markCreated
        // sets to CREATED.
        val pending = TaggedHolder(CameraConfig())
        pending.markCreated()
        assertEquals(CreationState.CREATED, (pending.payload as AtomicValue).value)
        val creating = TaggedHolder(16, AtomicValues.of(CreationState.CREATING))
        // Starting from CREATING, markCreated throws NullPointerException, yet the value
        // afterwards is CREATED, so the state changes before the throw.
        assertThrows(NullPointerException::class.java) { creating.markCreated() }
        assertEquals(CreationState.CREATED, (creating.payload as AtomicValue).value)
    }

    @Test
    fun snapshotIsReplacedOnlyByStrictlyNewerVersion() {
        val holder = TaggedHolder(12)
        val first = DataSnapshot("a", 4)
        holder.updateStateIfBetterMatch(first)
        // A snapshot with the same version 4 does not replace the first; the kept state is still
        // the first object by identity.
        holder.updateStateIfBetterMatch(DataSnapshot("b", 4))
        assertSame(first, holder.getCurrentState())
        val newer = DataSnapshot("c", 5)
        // Version 5 is strictly greater than 4, so this snapshot does replace it.
        holder.updateStateIfBetterMatch(newer)
        assertSame(newer, holder.getCurrentState())
    }

    @Test
    fun errorIsReplacedClosedStaysAndUnknownStateFails() {
        val holder = TaggedHolder(12)
        // A read error at version 9 is then replaced by a snapshot at version 1, so an error gives
        // way without any version comparison.
        holder.updateStateIfBetterMatch(ReadErrorState(IOException(), 9))
        val older = DataSnapshot("a", 1)
        holder.updateStateIfBetterMatch(older)
        assertSame(older, holder.getCurrentState())
        // Once the holder is closed, a later snapshot leaves the closed state in place.
        val closed = TaggedHolder(12).apply { updateStateIfBetterMatch(ClosedState()) }
        closed.updateStateIfBetterMatch(older)
        assertTrue(closed.getCurrentState() is ClosedState)
        // A StoreState subclass that matches none of the known kinds is accepted first, but the
        // next update then throws NoWhenBranchMatchedException.
        val other = TaggedHolder(12).apply { updateStateIfBetterMatch(object : StoreState(1) {}) }
        assertThrows(NoWhenBranchMatchedException::class.java) { other.updateStateIfBetterMatch(older) }
    }

    @Test
    fun notifyLogsCodeNameAndSetsResultCode() {
        val receiver = ProfileInstallReceiver()
        // notify runs while the receiver handles an ordered broadcast
        receiver.pendingResult = BroadcastReceiver.PendingResult(0, null, null, 1, true, false, null, 0, 0)
        val holder = TaggedHolder(0, receiver)
        val failure = IOException()
        val codes = mutableListOf<Int>()
        // resultCode is read right after each notify, so codes holds the result codes in call
        // order, one for each pair.
        for ((code, info) in listOf(1 to null, 7 to failure, 9 to null)) {
            holder.notify(code, info)
            codes += receiver.resultCode
        }
        // onProfileCompressed adds the fourth expected log entry.
        holder.onProfileCompressed()
        assertEquals(listOf(1, 7, 9), codes)
        // ShadowLog holds the log calls Robolectric captured under this tag. The four entries must
        // match in order by level and message, and the error entry must carry the exception passed
        // to notify.
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        val expected = listOf(
            Log.DEBUG to "RESULT_INSTALL_SUCCESS", Log.ERROR to "RESULT_IO_EXCEPTION",
            Log.DEBUG to "", Log.DEBUG to "DIAGNOSTIC_PROFILE_IS_COMPRESSED",
        )
        assertEquals(expected, logs.map { it.type to it.msg })
        assertSame(failure, logs[1].throwable)
    }

    @Test
    fun releaseSignalCompletesAfterRelease() {
        val session = SurfaceSession()
        // thenApply reads released at the moment releaseSignal completes. get blocks until then,
        // so true shows the flag was already set when the signal fired.
        val releasedAtSignal = session.releaseSignal.thenApply { session.released }
        TaggedHolder(0, session).J()
        assertTrue(releasedAtSignal.get())
    }

    @Test
    fun wrappersJoinOnceAllArePreparedAndCallbacksGetThePeriod() {
        // Five groups are split two and three between the wrappers, so the joined groups should
        // list all five in wrapper order.
        val groups = Array<TrackGroupInfo?>(5) { TrackGroupInfo() }
        val first = SampleStreamWrapper(TrackGroupSet(groups.copyOfRange(0, 2))).apply { prepared = true }
        val second = SampleStreamWrapper(TrackGroupSet(groups.copyOfRange(2, 5)))
        val calls = mutableListOf<Pair<String, PlaylistPeriod>>()
        val callback = object : PeriodCallback {
            override fun onPeriodPrepared(period: PlaylistPeriod) { calls += "prepared" to period }

            override fun requestContinueLoading(period: PlaylistPeriod) { calls += "continue" to period }
        }
        val period = PlaylistPeriod(callback, arrayOf(first, second))
        val holder = TaggedHolder(0, period)
        // With only the first wrapper prepared, this call fires no callback.
        holder.onWrappersPrepared()
        assertTrue(calls.isEmpty())
        // A second call, while the second wrapper is still unprepared, throws
        // IllegalStateException where the first call did not.
        assertThrows(IllegalStateException::class.java) { holder.onWrappersPrepared() }
        second.prepared = true
        holder.onWrappersPrepared()
        // Once both wrappers are prepared, the period's track groups are the first wrapper's two
        // followed by the second's three. They are compared by identity, since TrackGroupInfo has
        // no equals.
        assertEquals(groups.toList(), List(5) { period.trackGroups!!.get(it) })
        // A request from an arbitrary source reaches the callback as the same period object that
        // onPeriodPrepared received.
        holder.requestContinueLoading(object : LoadableSource {})
        assertEquals(listOf("prepared" to period, "continue" to period), calls)
    }

    @Test
    fun permissionResultsResolveOrFailWithTheirCodes() {
        val answers = mutableListOf<Any?>()
        val holder = TaggedHolder(0, object : ResultCallback {
            override fun success(result: Any?) { answers += result }

            override fun error(code: String, message: String?, details: Any?) { answers += code }
        })
        val pending = "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING"
        // The inputs go in this order: null, the denied code, the pending code, and an unknown
        // code. They should give true, false, the pending code passed to error as is, and the
        // generic error code.
        for (error in listOf(null, "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED", pending, "other")) {
            holder.onPermissionResult(error)
        }
        assertEquals(listOf(true, false, pending, "MOBILE_SCANNER_GENERIC_ERROR"), answers)
    }

    @Test
    fun acceptSendsRequestOneWayThenCompletes() {
        val descriptor = "remote.Service"
        val seen = mutableListOf<Any?>()
        // This Binder runs in the same process. onTransact checks the interface token, then
        // records the code, the flags and the string read from the request.
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface(descriptor)
                seen.addAll(listOf(code, flags, data.readString()))
                return true
            }
        }
        val completer = TaskCompleter()
        // The holder's request goes out through a ServiceClient over a ServiceProxy that wraps the
        // binder above.
        TaggedHolder(0, CallRequest("sync")).accept(ServiceClient(ServiceProxy(binder, descriptor)), completer)
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, "sync"), seen)
        // The completer is already done when accept returns, and it holds null as its result.
        assertTrue(completer.isDone)
        assertNull(completer.get())
    }

    @Test
    fun queueInputBufferSendsSizeAtOffsetZero() {
        var size = -1
        // ShadowMediaCodec hands each queued input buffer to this lambda, which records how many
        // bytes it holds.
        ShadowMediaCodec.addDecoder("test.decoder", ShadowMediaCodec.CodecConfig(64, 64) { input, _ -> size = input.remaining() })
        val codec = MediaCodec.createByCodecName("test.decoder")
        codec.configure(MediaFormat.createAudioFormat("audio/raw", 44100, 1), null, null, 0)
        codec.start()
        val index = codec.dequeueInputBuffer(0)
        // The size 12 and time 34 are arbitrary; each can be traced to one of the assertions
        // below.
        TaggedHolder(0, codec).queueInputBuffer(index, 12, 34L, 0)
        val info = MediaCodec.BufferInfo()
        // the first answer announces the output format
        assertEquals(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED, codec.dequeueOutputBuffer(info, 0))
        // The second dequeue returns the processed buffer, whose info carries the presentation
        // time that was queued.
        codec.dequeueOutputBuffer(info, 0)
        // remaining() was 12, which means the data began at offset zero and ran for size bytes.
        assertEquals(12, size)
        assertEquals(34L, info.presentationTimeUs)
    }

    @Test
    fun delegateIsSetOnce() {
        val holder = TaggedHolder(0)
        // Before any delegate is set, get throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { holder.get() }
        // Setting null leaves the delegate unset, so the next call can still install a provider.
        TaggedHolder.setDelegateOnce(holder, null)
        TaggedHolder.setDelegateOnce(holder, ValueProvider { "answer" })
        assertEquals("answer", holder.get())
        // Once a provider is installed, another one is rejected with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { TaggedHolder.setDelegateOnce(holder, ValueProvider { "late" }) }
    }

    @Test
    fun updateDataKeepsTheResultThatGetDataEmits() = runBlocking<Unit> {
        val holder = TaggedHolder(0, ContextStores.get(RuntimeEnvironment.getApplication()))
        val prefs = mapOf(PrefKey("mode") to "dark")
        // updateData returns the transform's result itself, checked by identity.
        assertSame(prefs, holder.updateData { prefs })
        val emitted = Recorder()
        // collect returns here, and exactly one value is recorded: the map stored by the update.
        holder.getData().collect(emitted)
        assertEquals(listOf(prefs), emitted.values)
    }

    @Test
    fun mSendsUpdateOnTheChannel() {
        val messages = mutableListOf<Pair<String, Any?>>()
        // The channel lambda records the method and arguments of every send, and exactly one send,
        // "update" with null arguments, is expected.
        TaggedHolder(0, SyncController(MessageChannel { method, arguments -> messages += method to arguments })).m()
        assertEquals(listOf("update" to null), messages)
    }
}

/**
 * Records every emitted value in arrival order so tests can assert on them after collecting.
 */
class Recorder : StreamCollector {
    val values = mutableListOf<Any?>()

    override suspend fun emit(value: Any?) {
        values += value
    }
}
