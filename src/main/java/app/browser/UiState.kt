/*
 * Two-value loading state. Because the class is sealed and its members are objects, a when over it
 * needs only the Loading and Loaded branches to be exhaustive.
 */
package app.browser

sealed class UiState {
    object Loading : UiState()
    object Loaded : UiState()
}
