// Bukkit stand-in: a player; a message to it is printed as [<name>] <text>.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;
	public boolean online = true;
	public Player killer;

	public Player(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean isOnline()
	{
		return online;
	}

	public Player getKiller()
	{
		return killer;
	}

	public void sendMessage(String text)
	{
		System.out.println("[" + name + "] " + text.replaceAll("\u00a7.", ""));
	}
}
