// Bukkit stand-in: the colours used, as Minecraft format codes.
package org.bukkit;

public enum ChatColor
{
	GREEN, RED, YELLOW, DARK_RED, WHITE, UNDERLINE;

	public String toString()
	{
		return "\u00a7" + "ace4fn".charAt(ordinal());
	}
}
