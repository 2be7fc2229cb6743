/*
 * Keeps player bounties as "name amount" text entries in a ListStore file, which is loaded when
 * the plugin is enabled and saved when it is disabled. The kopfgeld command shows the sender's
 * bounty, another player's bounty or all bounties. With two arguments it takes money from the
 * sender through the Essentials Economy API and adds it to the target's entry. When a player with
 * a bounty is killed by another player, the entry is removed and its amount is paid to the killer.
 */
package main;

import com.earth2me.essentials.api.Economy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

import util.ListStore;

public class Kopfgeld
		extends JavaPlugin implements Listener {
	public ListStore list;
	Map<String, Integer> bounty = new HashMap<String, Integer>();
	/**
	 * Used both to build and to split entries, so every entry must have the two-field form "name
	 * amount".
	 */
	public String seperator = " ";

	public void onEnable()
	{
		getServer().getPluginManager().registerEvents(this, this);
		System.out.println(getDescription().getName() + " V" + getDescription().getVersion() + " enabled!");
		String pluginFolder = getDataFolder().getAbsolutePath();
		new File(pluginFolder).mkdirs();
		// The list must exist and be loaded before any command or death event reads it, because
		// every lookup scans it.
		this.list = new ListStore(new File(pluginFolder + File.separator + "bounty.txt"));
		this.list.load();
		// copyDefaults(true) followed by saveConfig writes any missing default values, such as
		// config.currency and config.minBounty, into the config file.
		loadConfig();
	}

	public void onDisable()
	{
		// Stores the entries currently held in the list to bounty.txt.
		this.list.save();
		System.out.println(getDescription().getName() + " V" + getDescription().getVersion() + " disabled!");
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Appended directly after amounts, so 500 with currency "$" is shown as "500$".
		String currency = getConfig().getString("config.currency");
		if (cmd.getName().equalsIgnoreCase("kopfgeld"))
		{
			if (sender instanceof Player)
			{
				Player p = (Player)sender;
				if (args.length == 0)
				{
					if (contains(p.getName()))
					{
						int bountyint = getValue(p.getName());
						p.sendMessage(ChatColor.GREEN + "Du hast ein Kopfgeld in H\u00f6he von " + ChatColor.RED + bountyint + currency + ChatColor.GREEN + "!");
					}
					else
					{
						p.sendMessage(ChatColor.GREEN + "Du hast noch kein Kopfgeld! /kopfgeld <Spieler> <Betrag> um Kopfgeld auszusetzen!");
					}
				}
				else if (args.length == 1)
				{
					if (args[0].equalsIgnoreCase("alle")) {
						showAll(p);
					} else if (contains(args[0]))
					{
						int bountyint = getValue(args[0]);

						p.sendMessage(ChatColor.GREEN + args[0] + " hat ein Kopfgeld in H\u00f6he von " + ChatColor.RED + bountyint + currency + ChatColor.GREEN + "!");
					}
					else
					{
						p.sendMessage(ChatColor.GREEN + args[0] + " hat noch kein Kopfgeld!");
					}
				}
				else if (args.length == 2)
				{
					double money = 0.0D;

					int minBounty = getConfig().getInt("config.minBounty");
					try {
						money = Economy.getMoney(p.getName());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// The pattern allows at most nine digits, so parseInt cannot overflow:
					// 999999999 is below Integer.MAX_VALUE. If getMoney threw, money stays 0.0 and
					// any positive amount fails the balance check.
					if ((getServer().getPlayer(args[0]) != null) && (getServer().getPlayer(args[0]).isOnline()) && args[1].matches("-?\\d{1,9}") && (Integer.parseInt(args[1]) >= minBounty) && (Integer.parseInt(args[1]) <= money)) {
						// Replaces the typed name with the name the server reports, so later
						// lookups and removals build the same entry string.
						args[0] = getServer().getPlayer(args[0]).getName();
						int bountyint = 0;
						if (contains(args[0]))
						{
							bountyint = getValue(args[0]);
							// Removes the old entry so each player keeps one line. For example,
							// "Steve 300" plus an offer of 200 is removed and replaced by "Steve
							// 500".
							this.list.remove(args[0] + this.seperator + bountyint);
						}
						try
						{
							// Money is taken before the entry is written, so if subtract throws,
							// the new entry is never added.
							Economy.subtract(p.getName(), Integer.parseInt(args[1]));
							bountyint += Integer.parseInt(args[1]);
							this.list.add(args[0] + this.seperator + bountyint);

							p.sendMessage(ChatColor.GREEN + "Du hast ein Kopfgeld in H\u00f6he von " + ChatColor.RED + Integer.parseInt(args[1]) + currency + ChatColor.GREEN + " auf " + ChatColor.RED + args[0] + ChatColor.GREEN + " ausgesetzt! Damit gibt bringt Kopf jetzt " + ChatColor.RED + bountyint + currency);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							p.sendMessage(ChatColor.RED + "Fehler beim setzen eines Kopfgeldes auf " + ChatColor.YELLOW + args[0] + ChatColor.RED + "!");
						}
					}
					else
					{
						p.sendMessage(ChatColor.RED + "FEHLER: Der Spieler muss online sein, du musst mindestens " + minBounty + currency + " auf seinen Kopf setzen! Du ben\u00f6tigst genug Geld!");
					}
				}
			}
			else
			{
				System.out.println("[Hitman] Fehler, die Konsole kann kein Kopfgeld senden!");
			}
		}
		// Returning true on every path means Bukkit never prints the command's usage text.
		return true;
	}

	public void loadConfig()
	{
		FileConfiguration cfg = getConfig();
		cfg.options().copyDefaults(true);
		saveConfig();
	}

	/**
	 * Linear scan comparing the first field of each entry; the cost grows with the number of
	 * bounties.
	 */
	private boolean contains(String player)
	{
		ArrayList<String> values = this.list.getValues();
		for (String tmp : values)
		{
			String[] arr = tmp.split(this.seperator);
			// Player names are case-insensitive, so the stored and the queried name match ignoring case.
			if (arr[0].equalsIgnoreCase(player)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when the player has no entry, which is why callers check contains first.
	 */
	private int getValue(String player)
	{
		ArrayList<String> values = this.list.getValues();
		for (String tmp : values)
		{
			String[] arr = tmp.split(this.seperator);
			if (arr[0].equalsIgnoreCase(player)) {
				return Integer.parseInt(arr[1]);
			}
		}
		return 0;
	}

	/**
	 * Pays only when the killer is a player. Deaths from other causes leave the bounty in place.
	 */
	@EventHandler(priority=EventPriority.NORMAL)
	public void onPlayerDie(PlayerDeathEvent evt)
	{
		if (contains(evt.getEntity().getName()) && evt.getEntity().getKiller() instanceof Player)
		{
			int bount = getValue(evt.getEntity().getName());
			// The entry is removed before the payout, so a failed Economy.add still clears the
			// bounty.
			this.list.remove(evt.getEntity().getName() + this.seperator + bount);
			try
			{
				Economy.add(evt.getEntity().getKiller().getName(), bount);
				evt.getEntity().getKiller().sendMessage("Du hast " + bount + " f\u00fcr die ermordung von " + evt.getEntity().getName() + " bekommen!");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				evt.getEntity().getKiller().sendMessage("Fehler beim auszahlen der Belohnung f\u00fcr " + evt.getEntity().getName() + "!");
			}
		}
	}

	/**
	 * Prints every entry between two banner lines, taking the amount from the second field of each
	 * entry.
	 */
	public void showAll(Player p) {
		String currency = getConfig().getString("config.currency");
		
		ArrayList<String> values = this.list.getValues();
		p.sendMessage(ChatColor.DARK_RED + "O==[]::::::::::::::> " + ChatColor.RED + ChatColor.UNDERLINE + "Kopfgelder" + ChatColor.DARK_RED + " <::::::::::::::[]==O");
		p.sendMessage("");
		p.sendMessage(ChatColor.UNDERLINE + "| Player | Kopfgeld |");
		p.sendMessage("");
		for (String tmp : values) {
			String[] arr = tmp.split(this.seperator);
			p.sendMessage("| " + ChatColor.RED + arr[0] + ChatColor.WHITE + " | " + ChatColor.YELLOW + arr[1] + currency + ChatColor.WHITE + " |");
		}
		p.sendMessage("");
		p.sendMessage(ChatColor.DARK_RED + "O==[]::::::::::::::> " + ChatColor.RED + ChatColor.UNDERLINE + "Kopfgelder" + ChatColor.DARK_RED + " <::::::::::::::[]==O");
	}
}
