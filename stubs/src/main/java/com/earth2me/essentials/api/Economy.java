// Essentials stand-in: the economy API, over in-memory balances by player name.
package com.earth2me.essentials.api;

import java.util.HashMap;
import java.util.Map;

public class Economy
{
	private static final Map<String, Double> balances = new HashMap<>();

	public static double getMoney(String name)
	{
		return balances.getOrDefault(name, 0.0D);
	}

	public static void add(String name, double amount)
	{
		balances.put(name, getMoney(name) + amount);
	}

	public static void subtract(String name, double amount)
	{
		add(name, -amount);
	}
}
