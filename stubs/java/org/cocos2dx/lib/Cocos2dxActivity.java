/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine and
 * its GL view are not rebuilt here: this is a plain Activity, so the game's own activity runs its
 * lifecycle, dialogs and handlers as on a device, with no scene drawn.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
