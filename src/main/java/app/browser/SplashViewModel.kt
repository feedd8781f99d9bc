package app.browser

import androidx.lifecycle.ViewModel

/** The splash screen's view model; the agreement and launch steps check that it exists. */
class SplashViewModel : ViewModel()
