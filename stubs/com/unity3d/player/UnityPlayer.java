/*
 * Stand-in for Unity's player (the Unity engine is not rebuilt here): each message the Java side
 * sends to a game object is printed as one line.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
