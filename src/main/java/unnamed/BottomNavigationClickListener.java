package unnamed;

import android.view.View;

import com.oblevel.browser.view.BottomNavigationBar;

/**
 * Click on one tab of the home navigation bar: passes the tab's index to the bar's listener.
 */
public final class BottomNavigationClickListener implements View.OnClickListener {
   public final int position;
   public final BottomNavigationBar bar;

   public BottomNavigationClickListener(int position, BottomNavigationBar bar) {
      this.position = position;
      this.bar = bar;
   }

   @Override
   public final void onClick(View view) {
      BottomNavigationBar.OnNavigationItemClickListener listener = this.bar.getItemClickListener();
      if (listener != null) {
         listener.onItemClick(this.position);
      }
   }
}
