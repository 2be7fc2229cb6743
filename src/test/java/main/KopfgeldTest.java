/*
 * Runs the Kopfgeld plug-in end to end through the stub Server: each test feeds console lines to
 * handle and then checks the messages printed to standard output, the balances in the stub Economy
 * and the files under plugins/Kopfgeld in a temporary folder. start() sends System.out into a
 * buffer and starts a fresh server. run() clears that buffer first, so it returns only its own
 * batch's output. A new Server on the same folder acts as a restart.
 */
package main;

import static org.junit.Assert.*;

import com.earth2me.essentials.api.Economy;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

// Balances last the whole run, so each test has its own players.
public class KopfgeldTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception
	{
		// Autoflush keeps every println in the buffer, and UTF-8 lets umlauts such as ö match the
		// patterns.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server(folder.getRoot());
	}

	private String run(String... lines) throws Exception
	{
		out.reset();
		for (String line : lines)
		{
			server.handle(line);
		}
		return out.toString("UTF-8");
	}

	private Path file(String name)
	{
		return folder.getRoot().toPath().resolve("plugins/Kopfgeld/" + name);
	}

	private List<String> bountiesAfterStop() throws Exception
	{
		// Stopping first lets the plug-in's onDisable run before bounty.txt is read.
		server.stop();
		return Files.readAllLines(file("bounty.txt"));
	}

	@Test
	public void startEnablesAndFillsMissingConfigKeys() throws Exception
	{
		assertTrue(out.toString().contains("Kopfgeld V1.0 enabled!"));
		Files.write(file("config.yml"), "config:\n  currency: EUR\n".getBytes());
		server = new Server(folder.getRoot());
		// (?s) lets . cross lines, so this checks that the hand-written currency stays and the
		// missing minBounty key is added after it.
		assertTrue(new String(Files.readAllBytes(file("config.yml"))).matches("(?s).*currency: EUR.*minBounty: 10.*"));
	}

	@Test
	public void bountiesSurviveRestartAndShowInTable() throws Exception
	{
		run("join Steve", "join Alex", "eco Steve 100", "Steve /kopfgeld Alex 50");
		assertEquals(Arrays.asList("Alex 50"), bountiesAfterStop());
		server = new Server(folder.getRoot());
		assertTrue(run("join Steve", "Steve /kopfgeld alle").matches("(?s).*Kopfgelder.*\\[Steve\\] \\| Alex \\| 50\\$ \\|.*"));
	}

	@Test
	public void placesSummedBountyAndShowsItAlsoWhenHolderIsOffline() throws Exception
	{
		String shown = run("join Anna", "join Ben", "Anna /kopfgeld Ben", "eco Anna 30", "Anna /kopfgeld Ben 20", "Anna /kopfgeld Ben 10", "Ben /kopfgeld", "quit Ben", "Anna /kopfgeld ben", "Anna /kopfgeld");
		assertTrue(shown, shown.matches("(?s).*Ben hat noch kein.*\\[Ben\\] Du hast ein Kopfgeld in H\u00f6he von 30\\$!.*ben hat ein .* 30\\$!.*\\[Anna\\] Du hast noch kein.*"));
		// Anna had 30 and placed 20 and then 10, which leaves 0.
		assertEquals(0, Economy.getMoney("Anna"), 0);
		assertEquals(Arrays.asList("Ben 30"), bountiesAfterStop());
	}

	@Test
	public void mistakesAreRefusedAndChangeNothing() throws Exception
	{
		String refused = run("join Eva", "join Finn", "eco Eva 40", "Eva /kopfgeld Gus 20", "Eva /kopfgeld Finn 9", "Eva /kopfgeld Finn 41", "Eva /kopfgeld Finn abc", "/kopfgeld Finn 20");
		// Four refusals split the output into five pieces, and the console line after them keeps
		// the last piece from being empty.
		assertEquals(5, refused.split("\\[Eva\\] FEHLER: Der Spieler muss online sein").length);
		assertTrue(refused.endsWith("[Hitman] Fehler, die Konsole kann kein Kopfgeld senden!\n"));
		assertEquals(40, Economy.getMoney("Eva"), 0);
		assertEquals(Arrays.asList(), bountiesAfterStop());
	}

	@Test
	public void killerIsPaidOnlyByAPlayerWhileAnotherHolderIsOffline() throws Exception
	{
		run("join Hans", "join Ida", "join Jan", "eco Hans 100", "Hans /kopfgeld Jan 30", "Hans /kopfgeld i 50", "quit Jan");
		assertTrue(run("kill Ida", "kill Ida Hans", "Ida /kopfgeld").matches("\\[Hans\\] Du hast 50 f\u00fcr die ermordung von Ida bekommen!\n\\[Ida\\] Du hast noch kein.*\n"));
		// Hans has 100 − 30 − 50 = 20 left and gets Ida's 50, making 70. The prefix i matched Ida,
		// and the kill with no killer paid nothing.
		assertEquals(70, Economy.getMoney("Hans"), 0);
	}
}
