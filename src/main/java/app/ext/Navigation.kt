package app.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

/**
 * Navigates only while the current destination is [id]; a null id navigates from anywhere. A
 * second tap that arrives after the first navigation has started is dropped this way.
 */
fun NavController.nav(@IdRes id: Int?, directions: NavDirections) {
    if (id == null || currentDestination?.id == id) {
        navigate(directions)
    }
}

fun Fragment.nav(@IdRes id: Int?, directions: NavDirections) {
    findNavController().nav(id, directions)
}

fun NavController.navigateWithAction(@IdRes id: Int?, directions: NavDirections) {
    nav(id, directions)
}
