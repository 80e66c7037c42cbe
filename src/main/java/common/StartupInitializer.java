package common;

import com.evdabex.app.gg.pure.PureAdManager;

/** What the launch starts beside the preload and the splash ad: the house ad, for later screens. */
public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void init() {
        PureAdManager.load();
    }
}
