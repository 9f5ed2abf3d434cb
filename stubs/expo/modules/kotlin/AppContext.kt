// Stand-in for expo-modules-core's AppContext: the app's context and its current activity.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class AppContext(val reactContext: Context?, val currentActivity: Activity?)
