/*
 * Stand-in for the cocos2d-x engine's activity, which is not part of this project. The engine
 * is not rebuilt here: this plain Activity only lets the plug-ins take the game's activity as
 * their context.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
