/*
 * Android ViewModel subclass that declares no fields or methods.
 */
package app.browser;

import androidx.lifecycle.ViewModel;

public final class AppViewModel2 extends ViewModel {

}
