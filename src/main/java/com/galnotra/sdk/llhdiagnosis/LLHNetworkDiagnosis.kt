/*
 * Maps the IDiagnosis interface onto the NetworkDiagnosis library singleton. Each full overload
 * forwards to the library with the callback's onComplete as its listener. Each shorter overload
 * fills the missing arguments from the private defaults and calls a longer overload. init passes
 * the library the credential's endpoint, project and keys, then sets the credential's extensions.
 */
package com.galnotra.sdk.llhdiagnosis

import android.content.Context
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis

/**
 * The SDK's network diagnosis front, over the diagnosis library. Each result is the task's JSON,
 * carrying under userEx the extensions that were current when the task started. The shorter
 * overloads fill in the defaults below.
 */
object LLHNetworkDiagnosis : IDiagnosis {
    private const val SIZE = 64
    private const val MAX_TIMES = 10
    private const val TIMEOUT = 2000
    private const val MAX_TTL = 30
    private const val MAX_PATHS = 1

    /**
     * This is a getter, not a stored value, so getInstance is asked again on every call.
     */
    private val diagnosis get() = NetworkDiagnosis.getInstance()

    override fun init(context: Context, llhDiagnosisCredential: LLHDiagnosisCredential, llhDiagnosisConfiguration: LLHDiagnosisConfiguration) {
        with(llhDiagnosisCredential) {
            diagnosis.init(context, endPoint, project, secretKey, accessKeyId, accessKeySecret)
            // The credential's extensions are applied right after init; updateExtensions below
            // replaces them later through the same library call.
            diagnosis.updateExtensions(extension)
        }
    }

    override fun setPolicyDomain(domain: String) = diagnosis.setPolicyDomain(domain)

    override fun setMultiplePortsDetect(enable: Boolean) = diagnosis.setMultiplePortsDetect(enable)

    override fun getUtdid(context: Context): String = diagnosis.getUtdid(context)

    override fun setUtdid(context: Context, deviceId: String) = diagnosis.setUtdid(context, deviceId)

    override fun updateExtensions(extension: Map<String, String>) = diagnosis.updateExtensions(extension)

    /**
     * callback::onComplete is passed as the library's listener, so the callback receives the
     * library's type and result strings unchanged.
     */
    override fun ping(domain: String, size: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback) =
        diagnosis.ping(domain, size, maxTimes, timeout, callback::onComplete)

    override fun ping(domain: String, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback) =
        ping(domain, SIZE, maxTimes, timeout, callback)

    override fun ping(domain: String, size: Int, callback: LLHNetworkDiagnosisCallback) =
        ping(domain, size, MAX_TIMES, TIMEOUT, callback)

    /**
     * Example: ping(domain, cb) becomes ping(domain, 64, cb), then ping(domain, 64, 10, 2000, cb),
     * which is the overload that calls the library.
     */
    override fun ping(domain: String, callback: LLHNetworkDiagnosisCallback) = ping(domain, SIZE, callback)

    /**
     * Only this overload passes a payload; the shorter overloads build a TCPPingRequest and take
     * its constructor defaults for the fields they omit.
     */
    override fun tcpPing(request: IDiagnosis.TCPPingRequest, callback: LLHNetworkDiagnosisCallback) = with(request) {
        diagnosis.tcpPing(domain, port, maxTimes, timeout, payload, callback::onComplete)
    }

    override fun tcpPing(domain: String, port: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback) =
        tcpPing(IDiagnosis.TCPPingRequest(domain, port, maxTimes, timeout), callback)

    override fun tcpPing(domain: String, port: Int, maxTimes: Int, callback: LLHNetworkDiagnosisCallback) =
        tcpPing(IDiagnosis.TCPPingRequest(domain, port, maxTimes), callback)

    override fun tcpPing(domain: String, port: Int, callback: LLHNetworkDiagnosisCallback) =
        tcpPing(IDiagnosis.TCPPingRequest(domain, port), callback)

    /**
     * protocol.name sends the enum constant's name, such as ICMP, as the library's protocol
     * string; the overloads that take no protocol pick ICMP.
     */
    override fun mtr(domain: String, maxTTL: Int, maxPaths: Int, maxTimes: Int, protocol: MtrProtocol, timeout: Int, callback: LLHNetworkDiagnosisCallback) =
        diagnosis.mtr(domain, maxTTL, maxPaths, maxTimes, protocol.name, timeout, callback::onComplete)

    override fun mtr(domain: String, maxTTL: Int, maxPaths: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback) =
        mtr(domain, maxTTL, maxPaths, maxTimes, MtrProtocol.ICMP, timeout, callback)

    override fun mtr(domain: String, maxTTL: Int, maxPaths: Int, maxTimes: Int, callback: LLHNetworkDiagnosisCallback) =
        mtr(domain, maxTTL, maxPaths, maxTimes, TIMEOUT, callback)

    override fun mtr(domain: String, maxTTL: Int, maxPaths: Int, callback: LLHNetworkDiagnosisCallback) =
        mtr(domain, maxTTL, maxPaths, MAX_TIMES, callback)

    override fun mtr(domain: String, maxTTL: Int, callback: LLHNetworkDiagnosisCallback) =
        mtr(domain, maxTTL, MAX_PATHS, callback)

    /**
     * This is the only overload that takes a protocol without the count arguments; it calls the
     * full form directly with MAX_TTL 30, MAX_PATHS 1, MAX_TIMES 10 and TIMEOUT 2000.
     */
    override fun mtr(domain: String, protocol: MtrProtocol, callback: LLHNetworkDiagnosisCallback) =
        mtr(domain, MAX_TTL, MAX_PATHS, MAX_TIMES, protocol, TIMEOUT, callback)

    /**
     * mtr(domain, cb) resolves to maxTTL 30, maxPaths 1, maxTimes 10, timeout 2000 and protocol
     * ICMP.
     */
    override fun mtr(domain: String, callback: LLHNetworkDiagnosisCallback) = mtr(domain, MAX_TTL, callback)

    override fun dns(domain: String, callback: LLHNetworkDiagnosisCallback) = dns("", domain, callback)

    override fun dns(nameServer: String, domain: String, callback: LLHNetworkDiagnosisCallback) =
        dns(nameServer, domain, "A", callback)

    /**
     * dns(domain, cb) ends up as a type A query with timeout 2000 and an empty name-server string.
     */
    override fun dns(nameServer: String, domain: String, type: String, callback: LLHNetworkDiagnosisCallback) =
        dns(nameServer, domain, type, TIMEOUT, callback)

    override fun dns(nameServer: String, domain: String, type: String, timeout: Int, callback: LLHNetworkDiagnosisCallback) =
        diagnosis.dns(nameServer, domain, type, timeout, callback::onComplete)

    override fun http(url: String, callback: LLHNetworkDiagnosisCallback) = diagnosis.http(url, callback::onComplete)

    override fun tag(tag: String, callback: LLHNetworkDiagnosisCallback) = diagnosis.tag(tag, callback::onComplete)
}
