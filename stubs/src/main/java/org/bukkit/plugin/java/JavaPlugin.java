// Bukkit stand-in: the plug-in base class; org.bukkit.Server sets its fields.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin
{
	public Server server;
	public Map<String, Object> description;
	public File dataFolder;
	private FileConfiguration config;

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);

	public Server getServer()
	{
		return server;
	}

	/**
	 * Returns the plug-in itself, which reads plugin.yml, whereas Bukkit returns a
	 * PluginDescriptionFile.
	 */
	public JavaPlugin getDescription()
	{
		return this;
	}

	public String getName()
	{
		return String.valueOf(description.get("name"));
	}

	public String getVersion()
	{
		return String.valueOf(description.get("version"));
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
		}
		return config;
	}

	public void saveConfig()
	{
		getConfig().save();
	}
}
