/*
 * Contract for deciding whether to override a navigation, given the current and new destination
 * intents and the nav host's controller.
 */
package app.intent;

import android.content.Intent;

import androidx.navigation.NavController;

import org.jetbrains.annotations.NotNull;

public interface NavInterceptor {

   boolean shouldOverrideNavigation(
      @NotNull Intent currDestinationIntent,
      @NotNull NavController navhostFragmentNavController,
      @NotNull Intent newDestinationIntent
   );
}
