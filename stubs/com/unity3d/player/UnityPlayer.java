// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the Unity engine ships:
// only the field that this plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity that hosts the game, set by UnityPlayerActivity when it is created. */
    public static Activity currentActivity;
}
