package app.home;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener that ignores all page events.
 */
public final class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
   /**
    * All three callbacks are empty, so registering this listener changes no pager behaviour.
    */
   @Override public void onPageScrollStateChanged(int state) { }

   @Override
   public void onPageScrolled(int position,
      float positionOffset,
      int positionOffsetPixels) {
   }

   @Override public void onPageSelected(int position) { }
}
