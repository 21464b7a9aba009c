/*
 * Root package of a Coda interpreter, holding the parser set, the evaluator, the utilities and the
 * IO streams. loadLibraries builds coda.lang from Java-implemented classes and parses some
 * standard sources at once. It schedules the rest, together with every source found in library
 * archives, in the loadables map under dotted paths. query drains that map lazily: the first
 * lookup of a scheduled path parses its sources and removes the entry. The tracer and the log
 * level are static, so every runtime and every CodaException share them.
 */
package at.dominik.coda.internal;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.internal.evaluation.Evaluator;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.parsers.AssertParser;
import at.dominik.coda.parsing.parsers.BodyParser;
import at.dominik.coda.parsing.parsers.BreakParser;
import at.dominik.coda.parsing.parsers.CatchParser;
import at.dominik.coda.parsing.parsers.ClassParser;
import at.dominik.coda.parsing.parsers.ContinueParser;
import at.dominik.coda.parsing.parsers.ElseParser;
import at.dominik.coda.parsing.parsers.EvaluationParser;
import at.dominik.coda.parsing.parsers.ForParser;
import at.dominik.coda.parsing.parsers.FunctionParser;
import at.dominik.coda.parsing.parsers.IFParser;
import at.dominik.coda.parsing.parsers.ImportParser;
import at.dominik.coda.parsing.parsers.InterfaceParser;
import at.dominik.coda.parsing.parsers.PackageParser;
import at.dominik.coda.parsing.parsers.Parser;
import at.dominik.coda.parsing.parsers.ReturnParser;
import at.dominik.coda.parsing.parsers.ThrowParser;
import at.dominik.coda.parsing.parsers.TryParser;
import at.dominik.coda.parsing.parsers.VariableParser;
import at.dominik.coda.parsing.parsers.WhileParser;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.scope.blocks.images.CodaPackage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.source.CodeSource;
import at.dominik.coda.source.LineParent;
import at.dominik.coda.source.StreamCodeSource;
import at.dominik.coda.source.binary.CodaBinary;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.SimpleTypes;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;
import at.dominik.coda.utils.CaseHandler;
import at.dominik.coda.utils.Loggable;
import at.dominik.coda.utils.imports.IImportHolder;

import coda.lang.CodaArrayClass;
import coda.lang.CodaBooleanClass;
import coda.lang.CodaByteClass;
import coda.lang.CodaCharacterClass;
import coda.lang.CodaDoubleClass;
import coda.lang.CodaIntegerClass;
import coda.lang.CodaLongClass;
import coda.lang.CodaObjectClass;
import coda.lang.CodaStringClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

public class CodaRuntime extends CodaPackage implements Loggable {

	/**
	 * Logging stays off until setLogLevel is called.
	 */
	private static Level logLevel = Level.OFF;
	/**
	 * Shared ten-entry trace, read by CodaException and cleared after library loading.
	 */
	private static Tracer tracer = new Tracer(10);

	private final Parser<?>[] parsers;
	private final Utilities utilities;
	private final Evaluator evaluator;

	private final IOInterface ioInterface;

	/**
	 * Sources waiting to be parsed, keyed by the dotted path whose first query triggers them.
	 */
	private final Map<String, List<CodeSource>> loadables = new ConcurrentHashMap<>();
	/**
	 * Not read in this class; it is only reachable through getNativeLinks.
	 */
	private final Map<String, NativeLink> nativeLinks = new ConcurrentHashMap<>();

	private File homeDirectory;

	public CodaRuntime(Parser<?>... parsers) {
		// Root scope with the native code line, no parent and the name runtime.
		super(CodeLine.NATIVE, null, "runtime");

		ioInterface = new IOInterface();

		this.parsers = parsers;
		// If CODA_HOME is unset, the working directory is used, and loadLibraries looks for libs
		// inside it.
		homeDirectory = new File(System.getenv().getOrDefault("CODA_HOME", "."));

		utilities = new Utilities();
		evaluator = new Evaluator();
	}

	/**
	 * Default parser set, stored in this order and handed out by getParsers.
	 */
	public CodaRuntime() {
		this(new ImportParser(),
			new IFParser(),
			new ElseParser(),
			new ClassParser(),
			new ThrowParser(),
			new AssertParser(),
			new ForParser(),
			new BreakParser(),
			new ContinueParser(),
			new WhileParser(),
			new TryParser(),
			new CatchParser(),
			new InterfaceParser(),
			new FunctionParser(),
			new ReturnParser(),
			new VariableParser(),
			new PackageParser(),
			new BodyParser(),
			new EvaluationParser());
	}

	@Override
	public CodaRuntime getRuntime() {
		return this;
	}

	/**
	 * The path is first resolved through the holder's imports, and scheduled sources under that
	 * resolved path are parsed before super.query searches the tree.
	 */
	@Override
	public <V extends BlockHeaderScope<?>> V query(IImportHolder holder, String path, CaseHandler<V, String> handler) {
		// Scheduled sources are loaded under the path the import gives, so an imported library
		// class is found by its short name.
		loadAll(holder.getImports().findImport(path));
		return super.query(holder, path, handler);
	}

	public void loadAll(String path) {
		// A path with nothing scheduled does nothing; otherwise each source is parsed in list
		// order and the entry is then removed, so a later query does not parse it again.
		if (getLoadables().containsKey(path)) { // load scheduled SourceFile if present
			for (CodeSource source : getLoadables().get(path)) {
				parse(source);
			}

			getLoadables().remove(path);
		}
	}

	public void printSourceTree() {
		printTree(this, "");
	}

	/**
	 * Depth-first walk: each header scope's name is printed, then its children one tab deeper;
	 * other images, and everything below them, are skipped.
	 */
	private void printTree(BlockHeaderScope<?> scope, String prefix) {
		for (BlockImage<?> subImage : scope.getSubImages()) {
			if (subImage instanceof BlockHeaderScope) {
				getIOInterface().getOutputStream().println(prefix + ((BlockHeaderScope<?>) subImage).getName());
				printTree((BlockHeaderScope<?>) subImage, prefix + "\t");
			}
		}
	}

	/**
	 * Registers three argument-free functions on the runtime's own elements: version, author and
	 * help. Each prints one line to the output stream and returns Value.NULL.
	 */
	@SuppressWarnings("serial")
	public void addInfoShortcuts() {
		getElements().add((ScopeElement) new Function(this, SimpleTypes.NULL, "version") {

			@Override
			public Value get(CodeLine codeLine, Value... arguments) {
				super.get(codeLine, arguments);

				CodaRuntime.this.getIOInterface().getOutputStream().println(CodaRuntime.this.getVersion());

				return Value.NULL;
			}

		}.setImage(new FunctionHeader(getCodeLine(), this, "version", "void", false, false, Privacy.PUBLIC)));

		getElements().add((ScopeElement) new Function(this, SimpleTypes.NULL, "author") {

			@Override
			public Value get(CodeLine codeLine, Value... arguments) {
				super.get(codeLine, arguments);

				CodaRuntime.this.getIOInterface().getOutputStream().println("coda was developed and is actively maintained by Jordan Vale.");

				return Value.NULL;
			}

		}.setImage(new FunctionHeader(getCodeLine(), this, "author", "void", false, false, Privacy.PUBLIC)));

		getElements().add((ScopeElement) new Function(this, SimpleTypes.NULL, "help") {

			@Override
			public Value get(CodeLine codeLine, Value... arguments) {
				super.get(codeLine, arguments);

				CodaRuntime.this.getIOInterface().getOutputStream().println("Check \"http://coda-lang.example/help\" for help.");

				return Value.NULL;
			}

		}.setImage(new FunctionHeader(getCodeLine(), this, "help", "void", false, false, Privacy.PUBLIC)));
	}

	/**
	 * Native classes load first, then standard sources, then archives in the libs folder under the
	 * home directory. A missing libs folder is created, and nothing more is loaded.
	 */
	public void loadLibraries() throws IOException {
		loadNativeClasses();
		loadStandardClasses();

		File librariesFolder = new File(getHomeDirectory(), "libs");
		if (!librariesFolder.exists()) {
			librariesFolder.mkdirs();
		} else {
			loadLibraries(librariesFolder);
		}
	}

	/**
	 * Only regular files ending in .ca, .jar or .zip are read. A file that cannot be opened is
	 * reported on the error stream and skipped, while other IO errors end the loop and propagate.
	 */
	public void loadLibraries(File librariesFolder) throws IOException {
		for (File file : librariesFolder.listFiles(
			candidate -> (candidate.getName().endsWith(".ca") || candidate.getName().endsWith(".jar") || candidate.getName().endsWith(".zip")) && candidate.isFile())) {
			try {
				loadBinary(new CodaBinary(new FileInputStream(file)));
			} catch (FileNotFoundException ex) {
				getIOInterface().getErrorStream().println("Failed to load library \"" + file.getName() + "\".");
			}
		}

		// Drops any trace entries recorded while loading, so the next Coda error starts from an
		// empty trace.
		getTracer().clearTrace();
	}

	public String loadBinary(CodaBinary binary) throws IOException {
		Map<String, Object> data = binary.load();
		Object rawInfo = data.get("_info");

		for (String path : data.keySet()) {
			Object value = data.get(path);

			if (value instanceof CodeSource) {
				CodeSource source = ((CodeSource) value);

				// Archive lists are copy-on-write, and several archives can add sources under the
				// same path.
				if (!getLoadables().containsKey(path))
					getLoadables().put(path, new CopyOnWriteArrayList<>());

				getLoadables().get(path).add(source);
			}
		}

		if (rawInfo != null && rawInfo instanceof CodeSource) {
			List<CodeLine> info = ((CodeSource) rawInfo).getSubLines();
			if (!info.isEmpty()) {
				String main = info.get(0).getContent();

				if (info.size() >= 2) {
					String javaLink = info.get(1).getContent();
					if (data.containsKey(javaLink) && data.get(javaLink) instanceof Class) {
						Class<?> initializer = (Class<?>) data.get(info.get(1).getContent());
						try {
							initializer.getMethod("init", CodaRuntime.class).invoke(null, this);
						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
							ex.printStackTrace(getIOInterface().getErrorStream());

							getIOInterface().getErrorStream().println("Failed to execute java-native initializer of class \"" + initializer.getName() + "\".");
						}
					}

					// Keys missing from the data, or not holding a source, are ignored; sources
					// parsed here also stay scheduled in loadables.
					for (Integer i = 2; i < info.size(); i++) {
						String path = info.get(i).getContent();
						if (data.containsKey(path)) {
							Object value = data.get(path);
							if (value instanceof CodeSource) {
								parse((CodeSource) value);
							}
						}
					}

					return main;
				} else {
					return main;
				}
			}
		}

		return null;
	}

	/**
	 * Exception and NullException are parsed now; the other standard classes are only parsed when
	 * a query first reaches their dotted path.
	 */
	private void loadStandardClasses() {
		parse(new StreamCodeSource("coda/lang/Exception.coda", getClass().getResourceAsStream("/coda/lang/Exception.coda")));
		parse(new StreamCodeSource("coda/lang/NullException.coda", getClass().getResourceAsStream("/coda/lang/NullException.coda")));

		getLoadables().put("coda.lang.JavaException", Arrays.asList(new CodeSource[]{
			new StreamCodeSource("coda/lang/JavaException.coda", getClass().getResourceAsStream("/coda/lang/JavaException.coda"))}));

		getLoadables().put("coda.lang.AssertException", Arrays.asList(new CodeSource[]{
			new StreamCodeSource("coda/lang/AssertException.coda", getClass().getResourceAsStream("/coda/lang/AssertException.coda"))}));

		getLoadables().put("coda.lang.ArgumentException", Arrays.asList(new CodeSource[]{
			new StreamCodeSource("coda/lang/ArgumentException.coda", getClass().getResourceAsStream("/coda/lang/ArgumentException.coda"))}));

		getLoadables().put("coda.lang.UnsupportedOperationException", Arrays.asList(new CodeSource[]{
			new StreamCodeSource("coda/lang/UnsupportedOperationException.coda", getClass().getResourceAsStream("/coda/lang/UnsupportedOperationException.coda"))}));

		getLoadables().put("coda.util.Iterable", Arrays.asList(new CodeSource[]{
			new StreamCodeSource("coda/util/Iterable.coda", getClass().getResourceAsStream("/coda/util/Iterable.coda"))}));

		getLoadables().put("coda.util.Iterator", Arrays.asList(new CodeSource[]{
			new StreamCodeSource("coda/util/Iterator.coda", getClass().getResourceAsStream("/coda/util/Iterator.coda"))}));
	}

	private void loadNativeClasses() {
		getLogger().info("Creating native packages...");

		// The handler builds a CodaPackage from a parent and a name, so coda.lang is obtained as a
		// package under this runtime.
		CodaPackage lang = query(this, "coda.lang", (parent, name) -> new CodaPackage(getCodeLine(), parent, name));

		getLogger().info("OK.");
		getLogger().info("Loading native classes...");

		// Java-implemented classes are attached directly as sub-images of coda.lang rather than
		// parsed from source.
		lang.getSubImages().add(new CodaObjectClass(lang));
		lang.getSubImages().add(new CodaArrayClass(lang));

		lang.getSubImages().add(new CodaStringClass(lang));

		lang.getSubImages().add(new CodaIntegerClass(lang));
		lang.getSubImages().add(new CodaBooleanClass(lang));
		lang.getSubImages().add(new CodaByteClass(lang));
		lang.getSubImages().add(new CodaCharacterClass(lang));

		lang.getSubImages().add(new CodaDoubleClass(lang));
		lang.getSubImages().add(new CodaLongClass(lang));

		getLogger().info("OK.");
	}

	public String getVersion() {
		return "coda2 1.3";
	}

	/**
	 * Each call gets a fresh ParsingContext bound to this runtime, and the images from
	 * Parser.parse are returned as an array.
	 */
	public BlockImage<?>[] parse(LineParent parent) {
		List<BlockImage<?>> images = Parser.parse(new ParsingContext(this), parent);
		return images.toArray(new BlockImage<?>[images.size()]);
	}

	/**
	 * void, var and null all map to SimpleTypes.NULL with no lookup. Any other path is resolved
	 * through the holder's imports and must name a Type, or an InvalidStatementException naming
	 * the element is thrown.
	 */
	public Type getType(IImportHolder holder, String path) {
		if (path.equals("void") || path.equals("var") || path.equals("null"))
			return SimpleTypes.NULL;

		BlockHeaderScope<?> scope = query(holder, holder.getImports().findImport(path), null);
		if (scope instanceof Type)
			return (Type) scope;
		else
			throw new InvalidStatementException(holder.getCodeLine(), "Element " + scope.getName() + " is not a type.");
	}

	/**
	 * Resolves like getType but without the void, var and null shortcut; an element that is not a
	 * Type raises InvalidStatementException.
	 */
	public CodaClass getCodaClass(IImportHolder holder, String path) {
		BlockHeaderScope<?> scope = query(holder, holder.getImports().findImport(path), null);
		if (scope instanceof Type)
			return (CodaClass) scope;
		else
			throw new InvalidStatementException(holder.getCodeLine(), "Element " + scope.getName() + " is not a class.");
	}

	public Parser<?>[] getParsers() {
		return parsers;
	}

	public Utilities getUtilities() {
		return utilities;
	}

	public File getHomeDirectory() {
		return homeDirectory;
	}

	public void setHomeDirectory(File homeDirectory) {
		this.homeDirectory = homeDirectory;
	}

	public Evaluator getEvaluator() {
		return evaluator;
	}

	/**
	 * This is the live map, so entries put here are picked up by the next query of their path.
	 */
	public Map<String, List<CodeSource>> getLoadables() {
		return loadables;
	}

	public IOInterface getIOInterface() {
		return ioInterface;
	}

	public Map<String, NativeLink> getNativeLinks() {
		return nativeLinks;
	}

	public static Tracer getTracer() {
		return tracer;
	}

	/**
	 * Static, so a replacement affects every runtime and every CodaException built afterwards.
	 */
	public static void setTracer(Tracer tracer) {
		CodaRuntime.tracer = tracer;
	}

	public static Level getLogLevel() {
		return logLevel;
	}

	public static void setLogLevel(Level logLevel) {
		CodaRuntime.logLevel = logLevel;
	}

}
