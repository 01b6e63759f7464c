package com.galnotra.sdk.presetdata

import java.util.concurrent.ConcurrentHashMap

enum class LLHLogPresetDataType {
    DAP,
}

/**
 * Data the game presets for a kind of report; the reporters add it to what they send.
 */
object PresetDataManager {
    private val presetData = ConcurrentHashMap<LLHLogPresetDataType, Map<String, String>>()

    @JvmStatic
    fun setPresetData(type: LLHLogPresetDataType, data: Map<String, String>) {
        presetData[type] = HashMap(data)
    }

    @JvmStatic
    fun getPresetData(type: LLHLogPresetDataType): Map<String, String> = presetData[type] ?: emptyMap()
}
