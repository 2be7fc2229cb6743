// Bukkit stand-in for the Minecraft server: loads the plug-in and reads the console lines the README lists.
package org.bukkit;

import com.earth2me.essentials.api.Economy;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final Map<String, Player> players = new TreeMap<>();
	private Listener listener;
	private final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
	private final JavaPlugin plugin;

	public Server(File folder) throws Exception
	{
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = this;
		plugin.description = description;
		plugin.dataFolder = new File(folder, "plugins/" + description.get("name"));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("."));
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop");)
		{
			try
			{
				server.handle(line);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		server.stop();
	}

	public void handle(String line) throws Exception
	{
		String[] words = line.trim().split("\\s+");
		switch (words[0])
		{
			case "join":
				players.put(words[1].toLowerCase(), new Player(words[1]));
				break;
			case "quit":
				players.remove(words[1].toLowerCase()).online = false;
				break;
			case "eco":
				Economy.add(words[1], Double.parseDouble(words[2]));
				break;
			case "kill":
				Player victim = getPlayer(words[1]);
				victim.killer = words.length > 2 ? getPlayer(words[2]) : null;
				for (Method method : listener.getClass().getMethods())
				{
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerDeathEvent.class)
					{
						method.invoke(listener, new PlayerDeathEvent(victim));
					}
				}
				break;
			default:
				CommandSender sender = line.startsWith("/") ? new CommandSender() {} : getPlayer(words[0]);
				String[] command = sender instanceof Player ? Arrays.copyOfRange(words, 1, words.length) : words;
				String label = command[0].substring(1).toLowerCase();
				if (((Map<?, ?>) description.get("commands")).containsKey(label))
				{
					plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(command, 1, command.length));
				}
				else
				{
					System.out.println("Unknown command");
				}
		}
	}

	public void stop()
	{
		plugin.onDisable();
	}

	public Server getPluginManager()
	{
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		// Only the last listener is kept and the plugin argument is ignored, whereas Bukkit
		// registers every listener.
		this.listener = listener;
	}

	/**
	 * Among prefix matches this takes the alphabetically first lower-case name, whereas Bukkit
	 * picks the one closest in length to the query.
	 */
	public Player getPlayer(String name)
	{
		// Like Bukkit: exact name first, else a name's start.
		return players.keySet().stream().filter(key -> key.startsWith(name.toLowerCase())).findFirst().map(players::get).orElse(null);
	}
}
