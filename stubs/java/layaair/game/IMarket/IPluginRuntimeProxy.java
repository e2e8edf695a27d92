// Stand-in for the LayaAir game engine's runtime proxy type (layaair.game.IMarket.IPluginRuntimeProxy): the host object the engine is handed.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
