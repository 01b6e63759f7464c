package com.galnotra.sdk.logalihelper.helper

import com.galnotra.sdk.common.util.LLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Runs the logger's report tasks off the caller's thread. Tasks sent before the log producers
 * exist wait in [unReportFuncs] and run, in order, once [notifyInitFinish] is called.
 */
object SLSReportStrategy {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var initFinished = false

    val unReportFuncs = Channel<() -> Unit>(Channel.UNLIMITED)

    fun send(task: Runnable) {
        // A task that finds the channel already closed runs like one sent after init.
        if (initFinished || unReportFuncs.trySend { task.run() }.isClosed) {
            scope.launch {
                try {
                    task.run()
                } catch (e: Exception) {
                    LLog.e("SLSReportStrategy", "report task failed", e)
                }
            }
        }
    }

    /**
     * Closing the channel lets the drain end once the waiting tasks have run; later calls find
     * nothing left to run.
     */
    fun notifyInitFinish() {
        initFinished = true
        unReportFuncs.close()
        scope.launch { reportUnReportFuncs() }
    }
}
