/*
 * Checks the help and version actions through CodaTestSupport.run, which captures standard output
 * and error, and calls Coda.parseArguments directly to pin down how raw arguments become a map
 * from flag to value. The map cases cover a value after a flag, quoted words joined across
 * arguments, short-flag clusters, and flags that have no value of their own.
 */
package at.dominik.coda;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Help and version, and the argument rules of Coda.parseArguments.
 */
public class CodaTest extends CodaTestSupport {

	@Test
	public void helpPrintsThePage() throws Exception {
		this.run("", "--help");
		assertTrue(this.out.startsWith("Coda parameter help page:"));
		assertTrue(this.out.contains("--export <SOURCE>\t\tExports a program"));
		assertEquals("", this.err);
	}

	@Test
	public void settingsAloneAreNoAction() throws Exception {
		this.run("", "--log", "FINE");
		// A --log setting on its own is no action, so the run reports that on error and still
		// prints the help page.
		assertEquals("Unable to find valid action in given arguments.\n", this.err);
		assertTrue(this.out.startsWith("Coda parameter help page:"));
	}

	@Test
	public void versionAndHelpRunInOrder() throws Exception {
		this.run("", "-v", "-h");
		// The output follows the order of the flags, so the version line comes before the help
		// page.
		assertTrue(this.out.startsWith("coda2 1.3\nCoda parameter help page:"));
	}

	@Test
	public void flagTakesTheFollowingValue() {
		assertEquals(Map.of("--run", "foo.coda", "--main", "a.B"), Coda.parseArguments("--run", "foo.coda", "--main", "a.B"));
	}

	@Test
	public void quotedWordsJoinIntoOneValue() {
		assertEquals(Map.of("--echo", "Hello, World!"), Coda.parseArguments("--echo", "\"Hello,", "World!\""));
		assertEquals(Map.of("--echo", "one"), Coda.parseArguments("--echo", "\"one\""));
	}

	@Test
	public void shortClusterGivesEveryLetterTheValue() {
		assertEquals(Map.of("-r", "foo", "-b", "foo"), Coda.parseArguments("-rb", "foo"));
		// When the next argument is itself a flag, each letter of the cluster takes the cluster
		// "-bf" as its value, and the trailing -v gets the empty string.
		assertEquals(Map.of("-b", "-bf", "-f", "-bf", "-v", ""), Coda.parseArguments("-bf", "-v"));
	}

	@Test
	public void flagBeforeFlagAndTrailingFlag() {
		assertEquals(Map.of("--time", "--time", "--run", "x"), Coda.parseArguments("--time", "--run", "x"));
		assertEquals(Map.of("--run", "x", "--time", ""), Coda.parseArguments("--run", "x", "--time"));
	}

}
