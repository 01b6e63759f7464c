package com.galnotra.sdk.base.channel

/** What the app's store channel changes in the SDK's screens. */
object ChannelServiceFactory {
    @JvmStatic
    fun getInstance(): ChannelServiceFactory = this

    /** Whether the channel hides [scene]; this build's channel (the store, Google Play) hides none. */
    fun isSceneHide(scene: ChannelBehaviorScene) = false
}
