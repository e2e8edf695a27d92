/*
 * Implements the engine's runtime-proxy interface with no members beyond a constructor that takes
 * MainActivity.
 */
package demo;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host side the game engine is handed (game_plugin_set_runtime_proxy).
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    public RuntimeProxy(MainActivity activity) {
    }
}
