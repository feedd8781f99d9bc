// Stands in for AC's browser-awesomebar BrowserAwesomeBar: a RecyclerView that asks its providers (b) for suggestions as the text changes and lists them by score.
package mozilla.components.browser.awesomebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import mozilla.components.browser.awesomebar.widget.FlowLayout
import mozilla.components.concept.awesomebar.AwesomeBar

open class BrowserAwesomeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), AwesomeBar {

    /** The colours and chip spacing the rows use; f is the divider colour. */
    data class Styling(
        val titleTextColor: Int = Color.BLACK,
        val descriptionTextColor: Int = Color.DKGRAY,
        val chipTextColor: Int = Color.BLACK,
        val chipBackgroundColor: Int = Color.LTGRAY,
        val chipSpacing: Int = 0,
        @JvmField val f: Int = Color.LTGRAY
    )

    var styling: Styling = Styling(
        chipSpacing = (8 * context.resources.displayMetrics.density).toInt()
    )

    /** The providers, asked in this order. */
    @JvmField val b: MutableList<r.a.b.a.a> = mutableListOf()

    /** Unique ids of the suggestions shown, by provider id and suggestion id. */
    @JvmField val c: LruCache<String, Long> = LruCache(20)
    private var lastId = 0L

    /** Called after a suggestion or chip is picked. */
    var listener: (() -> Unit)? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null
    private val suggestionsAdapter = SuggestionsAdapter()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = suggestionsAdapter
    }

    /** addProviders. */
    fun addProviders(vararg providers: r.a.b.a.a) {
        providers.forEach { p ->
            check(b.none { it.id == p.id }) { "Provider with the same ID already exists: " + p.id }
            b.add(p)
        }
        c.resize(maxOf(1, b.size * 2 * 20))
    }

    /** onInputStarted: what each provider offers before anything is typed. */
    fun onInputStarted() {
        show(b.flatMap { it.c() })
    }

    /** onInputChanged: asks every provider for the text and shows what they return, best score first. */
    fun b(text: String) {
        job?.cancel()
        val providers = b.toList()
        job = scope.launch {
            val results = providers.map { p -> async { try { p.a(text) } catch (e: Exception) { emptyList() } } }.awaitAll()
            show(results.flatten())
        }
    }

    /** onInputCancelled. */
    fun onInputCancelled() {
        job?.cancel()
        show(emptyList())
    }

    /** getUniqueSuggestionId. */
    fun a(suggestion: AwesomeBar.Suggestion): Long {
        val key = suggestion.provider.id + "/" + suggestion.id
        return c.get(key) ?: (++lastId).also { c.put(key, it) }
    }

    private fun show(suggestions: List<AwesomeBar.Suggestion>) {
        suggestionsAdapter.suggestions = suggestions.sortedByDescending { it.score }
        suggestionsAdapter.notifyDataSetChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
    }

    /** Generic rows (icon, title, description) and chip rows. */
    private inner class SuggestionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var suggestions: List<AwesomeBar.Suggestion> = emptyList()

        override fun getItemCount() = suggestions.size

        override fun getItemViewType(position: Int): Int =
            if (suggestions[position].chips.isNotEmpty()) R.layout.mozac_browser_awesomebar_item_chips
            else R.layout.mozac_browser_awesomebar_item_generic

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val suggestion = suggestions[position]
            val view = holder.itemView
            view.findViewById<ImageView>(R.id.mozac_browser_awesomebar_icon)?.setImageBitmap(suggestion.icon)
            view.findViewById<View>(R.id.divider)?.setBackgroundColor(styling.f)
            val chipsLayout = view.findViewById<FlowLayout>(R.id.mozac_browser_awesomebar_chips)
            if (chipsLayout != null) {
                chipsLayout.spacing = styling.chipSpacing
                chipsLayout.removeAllViews()
                suggestion.chips.forEach { chip ->
                    val chipView = LayoutInflater.from(view.context)
                        .inflate(R.layout.mozac_browser_awesomebar_chip, chipsLayout, false) as TextView
                    chipView.setTextColor(styling.chipTextColor)
                    chipView.text = chip.title
                    chipView.setOnClickListener {
                        suggestion.onChipClicked?.invoke(chip)
                        listener?.invoke()
                    }
                    chipsLayout.addView(chipView)
                }
                // A chips row that also has its own action (the app search's) answers a tap on the row.
                view.setOnClickListener(suggestion.onSuggestionClicked?.let { click -> View.OnClickListener { click(); listener?.invoke() } })
                return
            }
            val title = if (suggestion.title.isNullOrEmpty()) suggestion.description else suggestion.title
            view.findViewById<TextView>(R.id.mozac_browser_awesomebar_title)?.apply {
                text = title
                setTextColor(styling.titleTextColor)
            }
            view.findViewById<TextView>(R.id.mozac_browser_awesomebar_description)?.apply {
                text = if (title == suggestion.description) null else suggestion.description
                visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                setTextColor(styling.descriptionTextColor)
            }
            view.setOnClickListener {
                suggestion.onSuggestionClicked?.invoke()
                listener?.invoke()
            }
        }
    }
}
