package com.galnotra.sdk.llhdiagnosis

import android.content.Context

interface IDiagnosis {

    fun init(context: Context, llhDiagnosisCredential: LLHDiagnosisCredential, llhDiagnosisConfiguration: LLHDiagnosisConfiguration)

    fun setPolicyDomain(domain: String)

    fun setMultiplePortsDetect(enable: Boolean)

    /** 设备唯一Id **/
    fun getUtdid(context: Context): String

    /** 设置设备唯一Id **/
    fun setUtdid(context: Context, deviceId: String)

    fun updateExtensions(extension: Map<String, String>)

    /**
     * 创建ping任务
     *
     * @param domain string, 域名
     * @param size int, 探测报文大小
     * @param maxTimes int，探测尝试次数
     * @param timeout int, 超时时间
     * @param callback 结果回调
     *
     */
    fun ping(domain: String, size: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback)
    /**
     * The shorter overloads leave the omitted values to the implementation.
     */
    fun ping(domain: String, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback)
    fun ping(domain: String, size: Int, callback: LLHNetworkDiagnosisCallback)
    fun ping(domain: String, callback: LLHNetworkDiagnosisCallback)

    /**
     * 创建tcping任务
     *
     * @param request TCPPingRequest
     * @param callback 结果回调
     */
    fun tcpPing(request: TCPPingRequest, callback: LLHNetworkDiagnosisCallback)
    /**
     * These take a non-null domain, while TCPPingRequest allows a null one.
     */
    fun tcpPing(domain: String, port: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback)
    fun tcpPing(domain: String, port: Int, maxTimes: Int, callback: LLHNetworkDiagnosisCallback)
    fun tcpPing(domain: String, port: Int, callback: LLHNetworkDiagnosisCallback)

    /**
     * 创建MTR任务
     *
     * @param domain string, 域名
     * @param maxTTL int, 最大跳数
     * @param maxPaths int, 同一跳的路径数
     * @param maxTimes int, 探测次数
     * @param protocol MtrProtocol, 探测使用协议
     * @param timeout, int, 每次探测超时时间
     *
     * @param callback 结果回调
     *
     */
    fun mtr(domain: String, maxTTL: Int, maxPaths: Int, maxTimes: Int, protocol: MtrProtocol, timeout: Int, callback: LLHNetworkDiagnosisCallback)
    fun mtr(domain: String, maxTTL: Int, maxPaths: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback)
    fun mtr(domain: String, maxTTL: Int, maxPaths: Int, maxTimes: Int, callback: LLHNetworkDiagnosisCallback)
    fun mtr(domain: String, maxTTL: Int, maxPaths: Int, callback: LLHNetworkDiagnosisCallback)
    fun mtr(domain: String, maxTTL: Int, callback: LLHNetworkDiagnosisCallback)
    /**
     * This is told apart from mtr(domain, maxTTL, callback) only by the second argument's type.
     */
    fun mtr(domain: String, protocol: MtrProtocol, callback: LLHNetworkDiagnosisCallback)
    fun mtr(domain: String, callback: LLHNetworkDiagnosisCallback)

    /**
     * 创建DNS任务
     *
     * @param nameServer string, 自定义DNS解析服务器
     * @param domain string, 域名
     * @param type string, 记录类型
     * @param timeout int, 超时时间
     *
     * @param callback 结果回调
     *
     */
    fun dns(domain: String, callback: LLHNetworkDiagnosisCallback)
    /**
     * nameServer comes before domain. Both are Strings, so swapped arguments still compile and the
     * domain gets queried as the server.
     */
    fun dns(nameServer: String, domain: String, callback: LLHNetworkDiagnosisCallback)
    fun dns(nameServer: String, domain: String, type: String, callback: LLHNetworkDiagnosisCallback)
    fun dns(nameServer: String, domain: String, type: String, timeout: Int, callback: LLHNetworkDiagnosisCallback)

    /**
     * 创建HTTP任务
     *
     * @param url http(s)://xxxx
     * @param callback 结果回调
     *
     */
    fun http(url: String, callback: LLHNetworkDiagnosisCallback)

    /**
     * 标记此时的一些信息以便于在仪表盘分析
     *
     * @param tag
     * @param callback 结果回调
     */
    fun tag(tag: String, callback: LLHNetworkDiagnosisCallback)

    /**
     * Defaults: no domain, port 0, 10 attempts and a 2000 timeout. A request built without
     * setDomain and setPort has no target.
     */
    data class TCPPingRequest constructor(

        val domain: String? = null,

        val port: Int = 0,

        val maxTimes: Int = 10,

        val timeout: Int = 2000,

        val payload: String? = null
    ) {
        // These defaults repeat the constructor's. Keep both sets the same, or a Builder request
        // and a constructor request will differ for the same unset field.
        class Builder {
            private var domain: String? = null
            private var port: Int = 0
            private var maxTimes: Int = 10
            private var timeout: Int = 2000
            private var payload: String? = null

            /**
             * Every field is passed, so a field that was never set takes the Builder's default,
             * not the constructor's.
             */
            fun build() = TCPPingRequest(
                domain = domain,
                port = port,
                maxTimes = maxTimes,
                timeout = timeout,
                payload = payload,
            )

            fun setDomain(domain: String): Builder {
                this.domain = domain
                return this
            }

            fun setPort(port: Int): Builder {
                this.port = port
                return this
            }

            fun setMaxTimes(maxTimes: Int): Builder {
                this.maxTimes = maxTimes
                return this
            }

            fun setTimeout(timeout: Int): Builder {
                this.timeout = timeout
                return this
            }

            /**
             * Unlike setDomain, this takes null, so a payload set earlier can be cleared.
             */
            fun setPayload(payload: String?): Builder {
                this.payload = payload
                return this
            }
        }

    }
}
