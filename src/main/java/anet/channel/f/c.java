package anet.channel.f;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.session.TnetSpdySession;
import anet.channel.strategy.IConnStrategy;

import java.util.List;

import org.android.spdy.SpdyAgent;

public final class c implements Runnable {
    public final List a_4;

    public c(List strategies) {
        this.a_4 = strategies;
    }

    @Override
    public void run() {
        if (a.b().compareAndSet(false, true)) {
            SpdyAgent.InitializeCerts();
        }
        // The list must hold at least one element, because get(0) throws on an empty list; any
        // further strategies are ignored.
        IConnStrategy strategy = (IConnStrategy) this.a_4.get(0);
        anet.channel.entity.a connInfo = new anet.channel.entity.a(new StringBuilder("https://").append(a.c()).toString(), new StringBuilder("QuicDetect").append(a.d().getAndIncrement()).toString(), strategy);
        TnetSpdySession detectSession = new TnetSpdySession(GlobalAppRuntimeInfo.getContext(), connInfo);
        detectSession.registerEventcb(257, new d(this, strategy));
        detectSession.q.isCommitted = true;
        detectSession.connect();
    }
}
