package com.galnotra.sdk.logalihelper.helper

suspend fun reportUnReportFuncs(){
    // Drains the pending channel without cancelling it once the loop ends
    for (function in SLSReportStrategy.unReportFuncs) {
        // A failing function is printed and skipped so the remaining ones still run.
        try {
            function.invoke()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
