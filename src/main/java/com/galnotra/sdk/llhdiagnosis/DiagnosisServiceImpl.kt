/*
 * Implements DiagnosisService.init by starting SLSDiagnosisUtils, logging any Exception as a
 * warning instead of throwing it.
 */
package com.galnotra.sdk.llhdiagnosis

import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.diagnosis.DiagnosisService

class DiagnosisServiceImpl : DiagnosisService{
    override fun init() {

        try {
            LLog.d(TAG,"DiagnosisServiceImpl init start")
            // A new instance is built on each init call and is not stored here.
            SLSDiagnosisUtils().init()
        }catch (e:Exception){
            LLog.w(TAG, "DiagnosisServiceImpl init failed", e)
        }

    }

    companion object {
        private const val TAG = "DiagnosisServiceImpl"
    }
}
