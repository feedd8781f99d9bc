// Stands in for the merged static facade q.a.l2.s_2 where it carries AC's extension helpers (store channel/consumeFrom/dispatch, tab conversions, snapshot reading, getColorFromAttr, dpToPx, hideKeyboard, share, use-case invoke with defaults).
package q.a.l2

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import mozilla.components.browser.state.action.BrowserAction
import mozilla.components.concept.engine.EngineSession

object s_2 {
    /** Store.channel: the store's states while [owner] is not destroyed. */
    @JvmStatic
    fun u(store: r.a.a.i.d.b, owner: LifecycleOwner): ReceiveChannel<r.a.a.i.c.a> {
        val channel = Channel<r.a.a.i.c.a>(Channel.CONFLATED)
        val unsubscribe = store.observeManually { channel.trySend(it) }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) { unsubscribe(); channel.close() }
        })
        return channel
    }

    /**
     * Fragment.consumeFrom: calls [block] on the main thread with each state until the fragment's view
     * leaves the window or the fragment is destroyed (a view that never reached the window too).
     */
    @JvmStatic
    fun z(fragment: Fragment, store: r.a.a.i.d.b, block: (r.a.a.i.c.a) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        val unsubscribe = store.observeManually { state ->
            if (Looper.myLooper() == Looper.getMainLooper()) block(state) else main.post { block(state) }
        }
        fragment.requireView().addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) = Unit
            override fun onViewDetachedFromWindow(view: View) {
                unsubscribe()
                view.removeOnAttachStateChangeListener(this)
            }
        })
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unsubscribe()
        })
    }

    /** Store.dispatch. */
    @JvmStatic
    fun J0(store: r.a.a.i.d.b, action: BrowserAction) = store.dispatch(action)

    /** Session.toTabSessionState. */
    @JvmStatic
    fun V0(session: r.a.a.h.b): r.a.a.i.c.j = r.a.a.h.c.toTabSessionState(session)

    /** BrowserState.toTabs: the tabs passing [filter], with the selected one's index. */
    @JvmStatic
    fun W0(state: r.a.a.i.c.a, filter: (r.a.a.i.c.j) -> Boolean): r.a.b.f.b {
        val tabs = state.a_4.filter(filter)
        return r.a.b.f.b(
            tabs.map { r.a.b.f.a(it.id, it.b.url, it.b.title, null, null) },
            tabs.indexOfFirst { it.id == state.b }
        )
    }

    /** normalTabs. */
    @JvmStatic
    fun X(state: r.a.a.i.c.a): List<r.a.a.i.c.j> = state.a_4.filter { !it.b.b }

    /** privateTabs. */
    @JvmStatic
    fun Y(state: r.a.a.i.c.a): List<r.a.a.i.c.j> = state.a_4.filter { it.b.b }

    /** readSnapshot: the saved sessions, or null when none were saved. */
    @JvmStatic
    fun t0(serializer: r.a.a.h.e.c.a, engine: r.a.b.b.c, context: Context): r.a.a.h.c.Snapshot? = serializer.read()

    /** getColorFromAttr. */
    @JvmStatic
    fun R(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) androidx.core.content.ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /** dpToPx. */
    @JvmStatic
    fun D(dp: Int, metrics: DisplayMetrics): Int = Math.round(dp * metrics.density)

    /** hideKeyboard. */
    @JvmStatic
    fun e0(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The view's rectangle on screen. */
    @JvmStatic
    fun Z(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    /** ImageLoader.loadIntoView with defaults. */
    @JvmStatic
    fun q0(loader: r.a.e.b.e.a, view: ImageView, request: r.a.e.b.c) = loader.a(view, request, null, null)

    /** Context.share with defaults (mask bit 2: subject). */
    @JvmStatic
    fun z0(context: Context, text: String, subject: String?, mask: Int): Boolean = try {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, if (mask and 2 != 0) "" else subject)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: android.content.ActivityNotFoundException) {
        false
    }

    /** SearchUseCase.invoke. */
    @JvmStatic
    fun k0(useCase: r.a.c.i.c.c, searchTerms: String) = useCase.a(searchTerms, null, null)

    /** SearchUseCase.invoke with defaults (mask bits: 4 engine, 8 session; with 2 the terms' own default). */
    @JvmStatic
    fun k0(useCase: r.a.c.i.c.c, searchTerms: String, engine: r.a.a.g.a?, session: r.a.a.h.b?, mask: Int, marker: Any?) =
        useCase.a(searchTerms, engine, session)

    /** LoadUrlUseCase.invoke. */
    @JvmStatic
    fun l0(useCase: r.a.c.j.b.i, url: String) = useCase.a(url, EngineSession.a.none(), null)

    /** LoadUrlUseCase.invoke with defaults (flags and headers). */
    @JvmStatic
    fun l0(useCase: r.a.c.j.b.i, url: String, flags: EngineSession.a?, headers: Map<String, String>?, mask: Int, marker: Any?) =
        useCase.a(url, flags ?: EngineSession.a.none(), headers)
}

/** The same facade under its other spelling, for the members called through it. */
object s {
    @JvmStatic fun u(store: r.a.a.i.d.b, owner: LifecycleOwner) = s_2.u(store, owner)
    @JvmStatic fun z0(context: Context, text: String, subject: String?, mask: Int) = s_2.z0(context, text, subject, mask)
    @JvmStatic fun k0(useCase: r.a.c.i.c.c, searchTerms: String) = s_2.k0(useCase, searchTerms)
    @JvmStatic fun k0(useCase: r.a.c.i.c.c, searchTerms: String, engine: r.a.a.g.a?, session: r.a.a.h.b?, mask: Int, marker: Any?) =
        s_2.k0(useCase, searchTerms, engine, session, mask, marker)
    @JvmStatic fun l0(useCase: r.a.c.j.b.i, url: String) = s_2.l0(useCase, url)
    @JvmStatic fun l0(useCase: r.a.c.j.b.i, url: String, flags: EngineSession.a?, headers: Map<String, String>?, mask: Int, marker: Any?) =
        s_2.l0(useCase, url, flags, headers, mask, marker)
}
