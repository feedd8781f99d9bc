/*
 * Offers recently entered addresses and searches as suggestions while the input is blank, and
 * nothing once text is typed. The constructor tints two drawables with one color and caches them
 * as bitmaps. The suspend lookup reads the newest input_history rows through the storage's DAO and
 * drops repeated contents. Each remaining row becomes a suggestion: a click runs the search use
 * case or the load-URL use case depending on isSearch, and a chip click passes the content to
 * changeTextUseCase.
 */
package com.oblevel.browser.components.provider

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.data.dao.InputHistoryDaoImpl
import app.data.dao.InputHistoryListQuery
import com.oblevel.browser.R
import com.oblevel.browser.components.storage.InputHistoryStorage
import mozilla.components.concept.awesomebar.AwesomeBar
import java.util.UUID

class InputHistorySuggestionProvider(
    private val context: Context,
    private val inputHistoryStorage: InputHistoryStorage,
    private val maxSuggestions: Int,
    private val searchUseCase: r.a.c.i.c.c_2,
    private val loadUrlUseCase: r.a.c.j.b.i,
    private val changeTextUseCase: (String) -> Unit,
    bookmarkStorage: r.a.b.b.c?
) : r.a.b.a.a {

    /**
     * Generated from a random UUID when the provider is constructed, so each instance gets its own
     * id.
     */
    override val id: String = UUID.randomUUID().toString()

    /**
     * Stays null when the drawable cannot be loaded, and suggestions then carry a null icon.
     */
    private val searchIcon: Bitmap?

    private val historyIcon: Bitmap?

    init {
        val iconColor = q.a.l2.s_2.R(context, 2130969311)
        val searchDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_suggestion_search)
        // SRC_IN keeps the drawable's shape but paints its pixels with iconColor, so both icons
        // share the same tint.
        searchDrawable?.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColor, BlendModeCompat.SRC_IN)
        // Converted once at construction, so every suggestion reuses this bitmap instead of
        // rendering the drawable again.
        searchIcon = searchDrawable?.let { it.toBitmap() }
        val historyDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_suggestion_history)
        historyDrawable?.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColor, BlendModeCompat.SRC_IN)
        historyIcon = historyDrawable?.let { it.toBitmap() }
    }


    override suspend fun a(text: String): List<AwesomeBar.Suggestion> {
        // 输入为空时展示最近的输入历史
        val history = if (text.isBlank()) {
            val dao = inputHistoryStorage.getDao() as InputHistoryDaoImpl
            // Returns the newest rows first, capped by the single bound parameter; the 1 tells
            // Room how many arguments the statement holds.
            val statement = RoomSQLiteQuery.acquire(
                "SELECT `input_history`.`id` AS `id`, `input_history`.`isSearch` AS `isSearch`, `input_history`.`content` AS `content`, `input_history`.`ts` AS `ts` FROM input_history ORDER BY ts DESC LIMIT ?",
                1
            )
            statement.bindLong(1, maxSuggestions.toLong())
            // Suspends until the callable has read the rows, without wrapping the read in a
            // transaction.
            CoroutinesRoom.execute(dao.database, false, InputHistoryListQuery(dao, statement))
        } else {
            // With typed text no rows are read, so the list built below comes out empty.
            null
        }

        val suggestions = buildList {
            // distinctBy keeps the first row per content, which is the newest one. The query
            // already caps rows at maxSuggestions, so repeats can leave fewer: a limit of 5 with
            // two equal contents yields 4 suggestions. Scores fall by one per position, with index
            // 0 getting Int.MAX_VALUE - 2 and index 1 getting Int.MAX_VALUE - 3, so the newest
            // entry ranks first. The special id applies only when a row's content equals the blank
            // input.
            history
                .orEmpty()
                .toMutableList()
                .distinctBy { it.content } // 去重
                .take(maxSuggestions)
                .forEachIndexed { index, inputEntity ->
                    add(
                        AwesomeBar.Suggestion(
                            provider = this@InputHistorySuggestionProvider,
                            id = if (inputEntity.content == text) "<@@@entered_text_id@@@>" else inputEntity.content,
                            title = inputEntity.content,
                            description = "",
                            icon = if (inputEntity.isSearch) searchIcon else historyIcon,
                            onSuggestionClicked = {
                                if (inputEntity.isSearch) {
                                    q.a.l2.s_2.k0(searchUseCase, inputEntity.content, null, null, 6, null)
                                } else {
                                    q.a.l2.s_2.l0(loadUrlUseCase, inputEntity.content, null, null, 6, null)
                                }
                            },
                            onChipClicked = {
                                changeTextUseCase.invoke(inputEntity.content)
                            },
                            score = Int.MAX_VALUE - index - 2
                        )
                    )
                }
        }.toMutableList()

        suggestions.firstOrNull()?.g?.firstOrNull()

        return suggestions
    }

    override fun c(): List<AwesomeBar.Suggestion> = emptyList()
    override fun b(): Boolean = true
}
