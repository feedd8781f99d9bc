/*
 * Lifecycle callbacks that report each created activity to the push agent. All other lifecycle
 * events are ignored, so the callbacks must be registered on the Application for every activity to
 * be covered.
 */
package app.push

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.umeng.message.PushAgent

class PushLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * Runs for every activity creation, including recreation after a configuration change.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
	    //每次Android的Activity启动，必须在Android的onCreate里面进行一次这个调用。
	    PushAgent.getInstance(activity).onAppStart()
    }

    override fun onActivityResumed(activity: Activity) {
    }

}
