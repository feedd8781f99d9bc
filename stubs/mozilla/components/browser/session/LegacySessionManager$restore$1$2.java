// Stands in for AC's browser-session restore callback (LegacySessionManager$restore$1$2): tells an observer that sessions were restored.
package mozilla.components.browser.session;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LegacySessionManager$restore$1$2 implements Function1<LegacySessionManager.Observer, Unit> {
    public static final LegacySessionManager$restore$1$2 INSTANCE = new LegacySessionManager$restore$1$2();

    @Override
    public Unit invoke(LegacySessionManager.Observer observer) {
        observer.onSessionsRestored();
        return Unit.INSTANCE;
    }
}
