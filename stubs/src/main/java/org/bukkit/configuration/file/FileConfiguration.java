// Bukkit stand-in: config.yml through SnakeYAML, the bundled one as defaults; options() gives the configuration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> defaults;
	private Map<String, Object> values = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults)
	{
		this.file = file;
		this.defaults = new Yaml().load(defaults);
		try
		{
			values = Objects.requireNonNullElse(new Yaml().load(Files.readString(file.toPath())), values);
		}
		catch (IOException e)
		{
			// No config.yml yet: the defaults alone.
		}
	}

	private Object get(String path)
	{
		Object value = values, fallback = defaults;
		for (String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
			fallback = fallback instanceof Map ? ((Map<?, ?>) fallback).get(key) : null;
		}
		return value != null ? value : fallback;
	}

	public String getString(String path)
	{
		return Objects.toString(get(path), null);
	}

	public int getInt(String path)
	{
		Object value = get(path);
		// A number written as a string gives 0 here, whereas Bukkit's getInt parses it.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/**
	 * Returns the configuration itself, whereas Bukkit returns a separate options object.
	 */
	public FileConfiguration options()
	{
		return this;
	}

	public void copyDefaults(boolean copyDefaults)
	{
		this.copyDefaults = copyDefaults;
	}

	private static void merge(Map<String, Object> into, Map<String, Object> from)
	{
		for (Map.Entry<String, Object> entry : from.entrySet())
		{
			if (into.putIfAbsent(entry.getKey(), entry.getValue()) instanceof Map old && entry.getValue() instanceof Map defaults)
			{
				merge(old, defaults);
			}
		}
	}

	public void save()
	{
		if (copyDefaults)
		{
			merge(values, defaults);
		}
		try
		{
			Files.writeString(file.toPath(), new Yaml().dump(values));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
