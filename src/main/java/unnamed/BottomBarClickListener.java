package unnamed;

import android.view.View;

import com.oblevel.browser.view.BottomBar;

/**
 * Click on one button of the browser bottom bar: passes the button's index to the bar's listener.
 */
public final class BottomBarClickListener implements View.OnClickListener {
   public final int position;
   public final BottomBar bar;

   public BottomBarClickListener(int position, BottomBar bar) {
      this.position = position;
      this.bar = bar;
   }

   @Override
   public final void onClick(View view) {
      BottomBar.OnBottomBarClickListener listener = this.bar.getItemClickListener();
      if (listener != null) {
         listener.onItemClick(this.position);
      }
   }
}
