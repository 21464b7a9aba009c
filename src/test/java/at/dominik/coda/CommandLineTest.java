/*
 * Drives Coda.main through CodaTestSupport for the shell, the package tree, export to .ca
 * archives, running archives, libraries in home/libs, native links from a packed Java initializer,
 * and log levels. Most tests run in this JVM with captured streams. Two use runProcess, which
 * starts a new JVM with CODA_HOME set to the temporary home folder. The private export helper runs
 * --export and moves the archive it wrote in the working folder into the home folder.
 */
package at.dominik.coda;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.exceptions.LookupException;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The shell, the tree, export, archives, libraries, native links and logging.
 */
public class CommandLineTest extends CodaTestSupport {

	@Test
	public void shellEchoesValuesKeepsVariablesAndGoesOnAfterErrors() throws Exception {
		// The input has a declaration, two expressions, a failed lookup and a division by zero. A
		// value is printed only for expressions, 7 for a + 4 and 6 for a * 2, and the shell keeps
		// reading after both errors.
		this.run("int a = 3\na + 4\nmissing\n1 / 0\na * 2\nversion()\nhelp()\nauthor()\n", "--shell");
		assertTrue(this.out.startsWith("coda2 1.3 (std, "));
		// A line that prints nothing leaves a bare prompt, so "coda> coda> 7" is the declaration's
		// prompt followed by the prompt of a + 4 and its value.
		assertTrue(this.out.contains("Type \"help()\", \"version()\" or \"author()\" for more information.\ncoda> coda> 7\ncoda> coda> coda> 6\ncoda> coda2 1.3\ncoda> Check "));
		assertTrue(this.out.contains("coda> coda was developed and is actively maintained by"));
		assertTrue(this.err.contains("Failed to lookup element \"missing\""));
		assertTrue(this.err.contains("java.lang.ArithmeticException: / by zero"));
		// Running the shell leaves a libs folder in the home folder.
		assertTrue(Files.isDirectory(this.home.resolve("libs")));
	}

	@Test
	public void shellWithoutPromptEndsQuietly() throws Exception {
		this.run("1 + 1\n", "--shell", "--no-prompt");
		// With --no-prompt only the value 2 is printed after the banner, and the output ends right
		// after it.
		assertTrue(this.out.endsWith("for more information.\n2\n"));
		assertEquals("", this.err);
	}

	@Test
	public void shellRunsAOneLineTryWithItsCatch() throws Exception {
		// Only --dir is passed, and the prompts in the output show the shell reading the three
		// input lines. The try and catch on one line run as a single statement that sets m.
		this.run("string m = \"none\"\ntry { throw new coda.lang.ArgumentException(\"boom\") } catch(coda.lang.ArgumentException e) { m = \"caught\" }\nm\n");
		assertTrue(this.out.endsWith("coda> coda> coda> caught\ncoda> "));
	}

	@Test
	public void noArgumentsStartTheShellWithLibrariesFromCodaHome() throws Exception {
		this.write("mathx/mathx/Calc.coda", CALC);
		this.library("mathx");
		// runProcess passes no arguments, so the new JVM starts the shell and finds the library
		// through CODA_HOME. The class resolves both through the import and by its full name: 4
		// gives 8 and 5 gives 10.
		final String output = this.runProcess("import mathx.Calc\nCalc.twice(4)\nmathx.Calc.twice(5)\n");
		assertTrue(output.endsWith("coda> coda> 8\ncoda> 10\ncoda> "), output);
	}

	@Test
	public void treePrintsPackagesAndClassesOneTabDeeperPerLevel() throws Exception {
		this.run("", "--tree");
		// Each level of the tree adds one tab: package coda, then lang, then its classes.
		assertTrue(this.out.startsWith("coda\n\tlang\n\t\tObject\n\t\tarray\n\t\tstring\n"));
		assertTrue(this.out.contains("\t\tException\n\t\tNullException\n"));
	}

	@Test
	public void exportedFolderRunsAsAnArchive() throws Exception {
		this.write("app/demo/Helper.coda", "package demo\npublic class Helper {\n\tpublic static int five() {\n\t\treturn 5\n\t}\n}\n");
		this.write("app/demo/Main.coda", "package demo\npublic class Main {\n\tpublic static void main() {\n\t\tassert demo.Helper.five() == 5\n\t}\n}\n");
		this.write("app/demo/Other.coda", "package demo\npublic class Other {\n\tpublic static void main() {\n\t\tassert demo.Helper.five() == 6\n\t}\n}\n");
		final Path archive = this.export(this.home.resolve("app").toString(), "--main", "demo.Main");
		assertTrue(this.out.startsWith("Exporting folder \"" + this.home.resolve("app") + "\" with 0 dependencies...\nFinished exporting. Took "));
		this.run("", "--run", archive.toString(), "--time");
		assertEquals("", this.err);
		assertTrue(this.out.startsWith("[time] Execution time: "));
		final CodaExceptionTransporter other = assertThrows(CodaExceptionTransporter.class, () -> this.run("", "--run", archive.toString(), "-m", "demo.Other"));
		assertTrue(other.getMessage().contains("Other: 4"));
	}

	@Test
	public void exportCarriesTheAutoLoadNames() throws Exception {
		this.write("lib2/a/B.coda", "package a\npublic class B {\n}\n");
		this.write("lib2/c/D.coda", "package c\npublic class D {\n}\n");
		this.write("lib2/e/F.coda", "package e\npublic class F {\n}\n");
		final Path archive = this.export(this.home.resolve("lib2").toString(), "--a-load", "a.B;c.D");
		try(ZipFile zip = new ZipFile(archive.toFile()); InputStream info = zip.getInputStream(zip.getEntry("_info"))) {
			// The _info entry holds the main name, a "-" line, then one auto-load name per line
			// taken from the semicolon list. e.F is not in it, and after the move the tree ends
			// with a.B and c.D.
			assertEquals("Main\n-\na.B\nc.D", new String(info.readAllBytes()));
		}
		Files.move(archive, Files.createDirectories(this.home.resolve("libs")).resolve("lib2.ca"));
		this.run("", "--tree");
		assertTrue(this.out.endsWith("a\n\tB\nc\n\tD\n"));
	}

	@Test
	public void exportReportsWhatItCannotExport() throws Exception {
		this.run("", "--export", this.home.resolve("none").toString());
		assertTrue(this.err.startsWith("Folder \"" + this.home.resolve("none") + "\" does not exist."));
		final Path file = this.write("plain.coda", "int a = 1");
		this.run("", "--export", file.toString(), "--type", "CA");
		assertTrue(this.err.startsWith("File \"" + file + "\" is not a directory."));
		this.run("", "--export", file.toString(), "-t", "ZIP");
		assertTrue(this.err.startsWith("Type \"ZIP\" is not exportable."));
	}

	@Test
	public void archiveWithoutMainNameIsReported() throws Exception {
		final Path archive = this.zip(this.home.resolve("nomain.ca"), "demo/Main.coda", "package demo\npublic class Main {\n}\n");
		this.run("", "--run", archive.toString());
		// The zip has no _info entry, so there is no main name to load.
		assertEquals("Failed to load main class.\n", this.err);
	}

	@Test
	public void badHomeFolderIsReported() throws Exception {
		this.runRaw("", "--dir", this.home.resolve("none").toString(), "--version");
		// A missing home folder is reported on error but does not stop the --version action.
		assertTrue(this.err.startsWith("Folder \"" + this.home.resolve("none") + "\" does not exist."));
		assertEquals("coda2 1.3\n", this.out);
	}

	@Test
	public void nativeFunctionCallsTheLinkItsInitializerRegisters() throws Exception {
		final byte[] initializer;
		// The compiled initializer is read from the test classpath so that it can be packed into
		// the archive as a class entry.
		try(InputStream input = NativeLinkInit.class.getResourceAsStream("NativeLinkInit.class")) {
			initializer = input.readAllBytes();
		}
		final String nativeClass = "package natx\npublic class Native {\n\tpublic static native int triple(int n)\n}\n";
		final Path libs = Files.createDirectories(this.home.resolve("libs"));
		final Path script = this.write("n.coda", "assert natx.Native.triple(3) == 9\n");
		// The second line of _info names the initializer class, which registers the link that
		// triple(3) == 9 calls.
		this.zip(libs.resolve("natx.ca"), "natx/Native.coda", nativeClass, "at/dominik/coda/NativeLinkInit.class", initializer, "_info", "Main\nat.dominik.coda.NativeLinkInit\n");
		this.run("", "--run", script.toString());
		assertEquals("", this.err);
		// Packing the archive again without the initializer leaves the native function with no
		// link, so the same script now fails with a LookupException.
		this.zip(libs.resolve("natx.ca"), "natx/Native.coda", nativeClass, "_info", "Main\n");
		assertTrue(assertThrows(LookupException.class, () -> this.run("", "--run", script.toString())).getMessage().startsWith("Failed to lookup native-link."));
	}

	@Test
	public void logLevelSendsRecordsToStandardError() throws Exception {
		// The INFO record is read from the merged output of a separate JVM. In this JVM an unknown
		// level is reported, and the version still prints.
		assertTrue(this.runProcess("", "--log", "INFO", "--tree").contains("INFO: Creating native packages..."));
		this.run("", "--log", "LOUD", "--version");
		assertTrue(this.err.startsWith("Level \"LOUD\" does not exist."));
		assertEquals("coda2 1.3\n", this.out);
	}

	@Test
	public void bareScriptFollowedByAFlagRuns() throws Exception {
		final Path script = this.write("s.coda", "assert 2 + 2 == 4\n");
		this.run("", script.toString(), "--time");
		assertEquals("", this.err);
		assertTrue(this.out.startsWith("[time] Execution time: "));
		// A bare script path counts as the run action, and the absence of the tab-indented tree
		// shows that no tree is printed.
		assertFalse(this.out.contains("\tlang"));
	}

	/**
	 * Exports the folder with --export, which writes the archive to the working folder, and moves
	 * it into the home folder.
	 */
	private Path export(final String folder, final String... options) throws Exception {
		// --export writes "<folder name>.ca" into the working folder, so this relative path points
		// at that file.
		final Path written = Path.of(Path.of(folder).getFileName() + ".ca");
		final String[] args = new String[options.length + 2];
		args[0] = "--export";
		args[1] = folder;
		System.arraycopy(options, 0, args, 2, options.length);
		try {
			this.run("", args);
			// If the run or the move fails, the finally removes the archive from the working
			// folder so that no file is left behind. After a successful move there is nothing
			// there to delete.
			return Files.move(written, this.home.resolve(written.getFileName()));
		} finally {
			Files.deleteIfExists(written);
		}
	}

}
