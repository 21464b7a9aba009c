package at.dominik.coda;

import at.dominik.coda.source.binary.CodaBinary;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs Coda.main the way a user starts the jar, with a temporary home folder given by --dir, the
 * given standard input, and standard output and error captured.
 */
public abstract class CodaTestSupport {

	/** The source of the library class mathx.Calc. */
	protected static final String CALC = "package mathx\npublic class Calc {\n\tpublic static int twice(int n) {\n\t\treturn n * 2\n\t}\n}\n";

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

	/**
	 * Writes a zip archive whose entries are given as name and content pairs.
	 */
	protected Path zip(final Path archive, final Object... entries) throws Exception {
		try(ZipOutputStream output = new ZipOutputStream(Files.newOutputStream(archive))) {
			for(int i = 0; i < entries.length; i += 2) {
				output.putNextEntry(new ZipEntry((String) entries[i]));
				output.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8));
			}
		}
		return archive;
	}

	/**
	 * Starts the program in a new JVM in the home folder, with CODA_HOME set to it, and returns
	 * its standard output and error together.
	 */
	protected String runProcess(final String input, final String... args) throws Exception {
		final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Coda.class.getName()));
		command.addAll(List.of(args));
		final ProcessBuilder builder = new ProcessBuilder(command).directory(this.home.toFile()).redirectErrorStream(true);
		builder.environment().put("CODA_HOME", this.home.toString());
		final Process process = builder.start();
		try(OutputStream stdin = process.getOutputStream()) {
			stdin.write(input.getBytes(StandardCharsets.UTF_8));
		}
		return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected Path write(final String name, final String content) throws Exception {
		final Path file = this.home.resolve(name);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content);
	}

}
