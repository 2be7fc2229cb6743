package util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class ListStore
{
	private final File file;
	private final ArrayList<String> values = new ArrayList<String>();

	public ListStore(File file)
	{
		this.file = file;
	}

	public void load()
	{
		try
		{
			// No bounty.txt yet, as on the first start: the store stays empty.
			if (this.file.exists())
			{
				this.values.addAll(Files.readAllLines(this.file.toPath()));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void save()
	{
		try
		{
			Files.write(this.file.toPath(), this.values);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void add(String value)
	{
		this.values.add(value);
	}

	// Player names are case-insensitive, so case is ignored.
	public void remove(String value)
	{
		this.values.removeIf(value::equalsIgnoreCase);
	}

	public ArrayList<String> getValues()
	{
		return this.values;
	}
}
