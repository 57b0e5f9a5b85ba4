// Stand-in for FML's IExtensionPoint: the marker of what a mod offers other parts of the game.
package net.neoforged.fml;

public interface IExtensionPoint {
}
