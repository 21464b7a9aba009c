package at.dominik.coda;

import at.dominik.coda.source.binary.CodaBinary;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs Coda.main the way a user starts the jar, with a temporary home folder given by --dir, the
 * given standard input, and standard output and error captured.
 */
public abstract class CodaTestSupport {

	@TempDir
	protected Path home;

	protected String out;
	protected String err;

	protected void run(final String input, final String... args) throws Exception {
		final String[] all = new String[args.length + 2];
		all[0] = "--dir";
		all[1] = this.home.toString();
		System.arraycopy(args, 0, all, 2, args.length);
		this.runRaw(input, all);
	}

	protected void runRaw(final String input, final String... args) throws Exception {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final ByteArrayOutputStream error = new ByteArrayOutputStream();
		final PrintStream oldOut = System.out;
		final PrintStream oldErr = System.err;
		final InputStream oldIn = System.in;
		System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
		System.setErr(new PrintStream(error, true, StandardCharsets.UTF_8));
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		try {
			Coda.main(args);
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
			System.setIn(oldIn);
			this.out = output.toString(StandardCharsets.UTF_8);
			this.err = error.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Packs the folder home/name into home/libs/name.ca the way --export does.
	 */
	protected Path library(final String name, final String... autoLoad) throws Exception {
		final Path archive = Files.createDirectories(this.home.resolve("libs")).resolve(name + ".ca");
		CodaBinary.packBinary(this.home.resolve(name).toFile(), archive.toFile(), CodaBinary.PackagingGoal.CA, "Main", autoLoad);
		return archive;
	}

	protected Path write(final String name, final String content) throws Exception {
		final Path file = this.home.resolve(name);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content);
	}

}
