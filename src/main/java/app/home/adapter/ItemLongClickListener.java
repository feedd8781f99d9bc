/*
 * Long-press handler for one shortcut item; it passes the adapter's current edit state and that
 * shortcut to the adapter's listener.
 */
package app.home.adapter;

import android.view.View;

import app.data.model.ShortcutBean;

public final class ItemLongClickListener implements View.OnLongClickListener {
   public final ShortcutAdapter adapter;
   public final ShortcutBean shortcut;

   public ItemLongClickListener(ShortcutAdapter shortcutAdapter, ShortcutBean shortcutBean) {
      this.adapter = shortcutAdapter;
      this.shortcut = shortcutBean;
   }

   @Override
   public final boolean onLongClick(View view) {
      ShortcutAdapter shortcutAdapter = this.adapter;
      ShortcutBean shortcutBean = this.shortcut;

      // The listener is read at press time, and if none is set the press does nothing.
      ShortcutAdapter.OnShortcutActionListener listener = shortcutAdapter.getListener();
      if (listener != null) {
         listener.onEditToggled(shortcutAdapter.getEditable(), shortcutBean);
      }
      // Returning true consumes the long press even with no listener, so no ordinary click follows
      // it.
      return true;
   }
}
