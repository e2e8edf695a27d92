// Stand-in for the LayaAir game engine (layaair.game.Market.GameEngine): no renderer or JS runtime; its view shows the game URL it was given.
package layaair.game.Market;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private TextView mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        mView = new TextView(mContext);
        mView.setGravity(Gravity.CENTER);
        mView.setText(String.valueOf(mOptions.get("gameUrl")));
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    /**
     * Pause and resume do nothing in this stub, whereas the engine's class pauses and resumes its
     * running game.
     */
    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onResume() {
    }

    @Override
    public void game_plugin_onDestory() {
        mView = null;
    }
}
