// Stand-in for Unity's launcher activity (com.unity3d.player.UnityPlayerActivity): it renders
// nothing, and only makes itself UnityPlayer.currentActivity as the engine's activity does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Unlike Unity's activity, this stub forwards no lifecycle or input events to a player.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
