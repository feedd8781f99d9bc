// Stands in for the Pangle novel SDK's entry (obfuscated i.e.h.c.b): b() gives the novel reader's main page; here a plain page with the word 小说, since the reader and its books come from the SDK.
package i.e.h.c

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

object b {
    @JvmStatic
    fun b(): Fragment = NovelPage()

    class NovelPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                text = "小说"
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
            }
    }
}
