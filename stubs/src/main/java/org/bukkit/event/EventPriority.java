// Bukkit stand-in: the priority the plug-in names.
package org.bukkit.event;

public enum EventPriority
{
	NORMAL
}
