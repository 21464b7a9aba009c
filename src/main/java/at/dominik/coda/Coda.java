/*
 * Runs the command-line front end of the CODA runtime. main turns the raw arguments into an
 * ordered key/value map with parseArguments, then walks the keys in the order given. Each key
 * either triggers an action (help, version, tree, shell, running a source or archive through
 * execute, or packing a folder with CodaBinary) or changes a setting on the single CodaRuntime,
 * such as log level, tracing or home directory. Because settings apply only to keys handled after
 * them, their position on the command line matters. Options such as --type, --main, --a-load and
 * --time are not acted on by themselves; the actions look them up in the same map.
 */
package at.dominik.coda;

import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeSource;
import at.dominik.coda.source.FileCodeSource;
import at.dominik.coda.source.binary.CodaBinary;
import at.dominik.coda.utils.InteractiveInterpreter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * The CODA runtime entry point
 */
public class Coda {

    /**
     * Keys are handled once each, in first-seen order. valid records whether any key started an
     * action, and at the end it decides whether the help page is shown; --log, --no-trace and
     * --dir leave it unchanged.
     */
    public static void main(String[] args) throws Exception {
        CodaRuntime runtime = new CodaRuntime();
        Map<String, String> arguments = parseArguments(args);
        Boolean valid = false;
        for (String argument : arguments.keySet()) {
            String val = arguments.get(argument);
            if(argument.equals("--help") || argument.equals("-h")) {
                sendHelp(runtime);
                valid = true;
            }else if(argument.equals("--version") || argument.equals("-v")) {
                runtime.getIOInterface().getOutputStream().println(runtime.getVersion());
                valid = true;
            }else if(argument.equals("--log") || argument.equals("-l")) {
                try {
                    // Level.parse accepts level names such as FINE or integer values; anything
                    // else throws IllegalArgumentException, which is reported below without
                    // stopping the loop.
                    Level level = Level.parse(val);
                    CodaRuntime.setLogLevel(level);
                }catch(IllegalArgumentException e) {
                    runtime.getIOInterface().getErrorStream().println("Level \"" + val + "\" does not exist.\nCheck https://docs.oracle.com/javase/7/docs/api/java/util/logging/Level.html for a list of levels.");
                    runtime.getIOInterface().getErrorStream().println("Usage: coda --log <LEVEL>");
                }
            }else if(argument.equals("--no-trace") || argument.equals("-f")) {
                // Takes effect only for actions after this key, so in "--run x -f" the run is
                // still traced.
                CodaRuntime.getTracer().setUsed(false);
            }else if(argument.equals("--tree") || argument.equals("-a")) {
                runtime.loadLibraries();
                runtime.printSourceTree();
                valid = true;
            }else if(argument.equals("--run") || argument.equals("-r")) {
                File file = new File(val);
                execute(runtime, file, arguments);
                valid = true;
            }else if(argument.equals("--shell") || argument.equals("-s")) {
                // Only the long form is checked; --no-prompt has no short alias and is excluded
                // from the file fallback below so it is not run as a file.
                Boolean usePrompt = !arguments.containsKey("--no-prompt");
                interactiveInterpreter(runtime, usePrompt);
                valid = true;
            }else if(argument.equals("--dir") || argument.equals("-d")) {
                File file = new File(val);
                // The home directory changes only for an existing folder; otherwise the message is
                // printed, the loop goes on, and later actions keep the previous home directory.
                if(file.exists()) {
                    if(file.isDirectory()) {
                        runtime.setHomeDirectory(file);
                    }else {
                        runtime.getIOInterface().getErrorStream().println("File \"" + val + "\" is not a folder.");
                    }
                }else {
                    runtime.getIOInterface().getErrorStream().println("Folder \"" + val + "\" does not exist.");
                    runtime.getIOInterface().getErrorStream().println("Usage: coda --dir <FOLDER>");
                }
            }else if(argument.equals("--export") || argument.equals("-e")) {
                File file = new File(val);
                if(file.exists()) {
                    // --type wins over -t; without either, a directory defaults to CA and a plain
                    // file to JAR, so "coda --export proj" on a folder takes the CA branch.
                    String type = arguments.getOrDefault("--type", arguments.getOrDefault("-t", (file.isDirectory() ? "CA" : "JAR")));
                    if(type.equals("CA")) {
                        if(file.isDirectory()) {
                            runtime.getIOInterface().getOutputStream().println("Exporting folder \"" + file.getPath() + "\" with " + 0 + " dependencies...");
                            String main = arguments.getOrDefault("--main", arguments.getOrDefault("-m", "Main"));
                            // A relative File resolves against the process working directory, so
                            // exporting /a/b/proj writes proj.ca there rather than next to the
                            // folder.
                            File result = new File(file.getName() + ".ca");
                            // Auto-load classes come as one semicolon-separated string, so "A;B"
                            // gives [A, B]; without the option the array is [""], because
                            // splitting an empty string yields one empty element.
                            String[] autoLoad = arguments.getOrDefault("--a-load", arguments.getOrDefault("-c", "")).split(";");
                            if(!result.exists()) result.createNewFile();
                            Long start = System.currentTimeMillis();
                            CodaBinary.packBinary(file, result, CodaBinary.PackagingGoal.CA, main, autoLoad);
                            runtime.getIOInterface().getOutputStream().println("Finished exporting. Took " + (System.currentTimeMillis() - start) + "ms.");
                        }else {
                            runtime.getIOInterface().getErrorStream().println("File \"" + val + "\" is not a directory.");
                            runtime.getIOInterface().getErrorStream().println("Usage: coda --export <FILE>");
                        }
                    }else if(type.equals("JAR")) {
                        if(file.isDirectory()) {
                            runtime.getIOInterface().getErrorStream().println("File \"" + val + "\" is a directory.");
                            runtime.getIOInterface().getErrorStream().println("Usage: coda --export <FILE>");
                        }
                    }else {
                        runtime.getIOInterface().getErrorStream().println("Type \"" + type + "\" is not exportable.");
                        runtime.getIOInterface().getErrorStream().println("Usage: coda --type [CODA, CA, JAR]");
                    }
                }else {
                    runtime.getIOInterface().getErrorStream().println("Folder \"" + val + "\" does not exist.");
                    runtime.getIOInterface().getErrorStream().println("Usage: coda --export <FILE>");
                }
                // Set on every export outcome, including the error paths, so no help page follows
                // a failed export.
                valid = true;
            }else if(!argument.equals("--main") && !argument.equals("--a-load")
                    && !argument.equals("--time") && !argument.equals("-b")
                    && !argument.equals("-c") && !argument.equals("-m")
                    && !argument.equals("--type") && !argument.equals("-t")
                    && !argument.equals("--no-prompt")) {
                // Anything that is not an option is treated as a file to run
                File file = new File(argument);
                // The key itself is the path and its value is ignored. Example: "coda prog.coda
                // --time" parses to prog.coda=prog.coda and --time="", so prog.coda runs with
                // timing on.
                execute(runtime, file, arguments);
                valid = true;
            }
        }
        // Only the long form counts here: a lone "-d x" sets the directory but, with valid still
        // false, ends in the error and help page.
        if(arguments.size() == 0 || (arguments.size() == 1 && arguments.containsKey("--dir"))) {
            interactiveInterpreter(runtime, true);
        }else if(!valid) {
            runtime.getIOInterface().getErrorStream().println("Unable to find valid action in given arguments.");
            sendHelp(runtime);
        }
    }

    /**
     * Loads the libraries and info shortcuts before building the interpreter on the runtime's own
     * streams, prints the banner, then hands control to start. main's loop continues only once
     * start returns.
     */
    private static void interactiveInterpreter(CodaRuntime runtime, Boolean prompt) throws IOException {
        runtime.loadLibraries();
        runtime.addInfoShortcuts();
        InteractiveInterpreter interpreter = new InteractiveInterpreter(runtime, runtime.getIOInterface().getOutputStream(), runtime.getIOInterface().getInputStream());
        interpreter.setUsePrompt(prompt);
        runtime.getIOInterface().getOutputStream().println(runtime.getVersion() + " (std, " + System.getProperty("os.name") + ") [JVM " + System.getProperty("java.version") + "]");
        runtime.getIOInterface().getOutputStream().println();
        runtime.getIOInterface().getOutputStream().println("Type \"help()\", \"version()\" or \"author()\" for more information.");
        interpreter.start();
    }

    /**
     * Prints a fixed table that does not read the parsed map, so it has to be kept in step with
     * the branches in main by hand.
     */
    private static void sendHelp(CodaRuntime runtime) {
        runtime.getIOInterface().getOutputStream().println("Coda parameter help page:");
        runtime.getIOInterface().getOutputStream().println();
        runtime.getIOInterface().getOutputStream().println("OPERATION\t\t\tDESCRIPTION\t\t\t\tALIASES");
        runtime.getIOInterface().getOutputStream().println("---------\t\t\t-----------\t\t\t\t-------");
        runtime.getIOInterface().getOutputStream().println();
        runtime.getIOInterface().getOutputStream().println("--help\t\t\t\tShows the help page\t\t\t-h");
        runtime.getIOInterface().getOutputStream().println("--version\t\t\tShows the version\t\t\t-v");
        runtime.getIOInterface().getOutputStream().println("--run <SOURCE>\t\t\tRuns a program\t\t\t\t-r");
        runtime.getIOInterface().getOutputStream().println("--export <SOURCE>\t\tExports a program\t\t\t-e");
        runtime.getIOInterface().getOutputStream().println("--a-load <CLASSES>\t\tSpecifies auto load classes\t\t-c");
        runtime.getIOInterface().getOutputStream().println("--dir <SOURCE>\t\t\tSets working directory\t\t\t-d");
        runtime.getIOInterface().getOutputStream().println("--time\t\t\t\tPrints the execution time\t\t-b");
        runtime.getIOInterface().getOutputStream().println("--shell\t\t\t\tStarts the interactive shell\t\t-s");
        runtime.getIOInterface().getOutputStream().println("--log <LEVEL>\t\t\tSets the log level\t\t\t-l");
        runtime.getIOInterface().getOutputStream().println("--main <PATH>\t\t\tSets the main path\t\t\t-m");
        runtime.getIOInterface().getOutputStream().println("--type [CODA, CA]\t\tSets the file type\t\t\t-t");
        runtime.getIOInterface().getOutputStream().println("--tree\t\t\t\tPrints the coda class tree\t\t-a");
        runtime.getIOInterface().getOutputStream().println("--no-trace\t\t\tDisables internal exception tracing\t-f");
        runtime.getIOInterface().getOutputStream().println();
        runtime.getIOInterface().getOutputStream().println("Usage: coda [OPTION] [ARGUMENTS]");
        runtime.getIOInterface().getOutputStream().println();
    }

    /**
     * Picks a file type, then either parses and runs a CODA source or loads a CA archive and runs
     * its main class. A missing file or unknown type is reported on the error stream rather than
     * thrown.
     */
    @SuppressWarnings({"deprecation", "deprecated" })
    private static void execute(CodaRuntime runtime, File file, Map<String, String> arguments) throws FileNotFoundException, IOException {
        if(file.exists()) {
            // Examples: "prog.coda" gives "coda", which matches CODA case-insensitively;
            // "lib.v2.ca" gives "ca"; "script" and "script." give "?", which no branch accepts.
            String type = arguments.getOrDefault("--type", arguments.getOrDefault("-t", (file.getName().contains(".") && !file.getName().endsWith(".") ? file.getName().substring(file.getName().lastIndexOf(".") + 1) : "?")));
            // Only presence is checked; any value attached to --time or -b is ignored.
            Boolean time = arguments.containsKey("--time") || arguments.containsKey("-b");
            if(type.equalsIgnoreCase("CODA")) {
                runtime.loadLibraries();
                CodeSource source = new FileCodeSource(file);
                List<Runnable> runnables = new ArrayList<>();
                Long parsingStart = System.currentTimeMillis();
                // Runnable images are kept as they are, other images are built with create only
                // when isBuildable, and the rest are dropped. The whole file is parsed and built
                // before the first runnable runs, and they run in parse order.
                for(BlockImage<?> image : runtime.parse(source)) {
                    if(image instanceof Runnable) {
                        runnables.add((Runnable) image);
                    }else if(image.isBuildable()){
                        runnables.add(image.create(runtime));
                    }
                }
                // parsingStart is taken after loadLibraries, so library loading is in neither
                // figure. With 40ms of parsing and 10ms of running, this prints 10ms execution and
                // 50ms total.
                Long start = System.currentTimeMillis();
                for(Runnable runnable : runnables) {
                    runnable.run();
                }
                if(time) {
                    runtime.getIOInterface().getOutputStream().println("[time] Execution time: " + (System.currentTimeMillis() - start) + "ms");
                    runtime.getIOInterface().getOutputStream().println("[time] Total time: " + (System.currentTimeMillis() - parsingStart) + "ms");
                }
            }else if(type.equalsIgnoreCase("CA")) {
                runtime.loadLibraries();
                Long parsingStart = System.currentTimeMillis();
                // loadBinary returns a main class name that may be null; --main, then -m,
                // overrides it.
                String main = runtime.loadBinary(new CodaBinary(new FileInputStream(file)));
                if(arguments.containsKey("--main")) {
                    main = arguments.get("--main");
                }else if(arguments.containsKey("-m")) {
                    main = arguments.get("-m");
                }
                // Null only when the archive gave no name and neither override is present.
                if(main != null) {
                    Long start = System.currentTimeMillis();
                    runtime.getCodaClass(runtime, main).run();
                    if(time) {
                        runtime.getIOInterface().getOutputStream().println("[time] Execution time: " + (System.currentTimeMillis() - start) + "ms");
                        runtime.getIOInterface().getOutputStream().println("[time] Total time: " + (System.currentTimeMillis() - parsingStart) + "ms");
                    }
                }else {
                    runtime.getIOInterface().getErrorStream().println("Failed to load main class.");
                }
            }else {
                runtime.getIOInterface().getErrorStream().println("Type \"" + type + "\" is not runnable.");
                runtime.getIOInterface().getErrorStream().println("Usage: coda --type [CODA, CA]");
            }
        }else {
            runtime.getIOInterface().getErrorStream().println("File \"" + file.getPath() + "\" does not exist.");
            runtime.getIOInterface().getErrorStream().println("Usage: coda --run <FILE>");
        }
    }


    /**
     * Parse the given strings into command line into a map with keys and their Arguments.<br>
     * Example:<br>
     * <code>coda --run foo.coda --echo "Hello, World!"</code><br>
     * Returns:<br>
     * --run, foo.coda<br>
     * --echo, Hello, World!
     *
     * @param rawArguments the given input
     * @return the parsed arguments
     */
    protected final static Map<String, String> parseArguments(final String... rawArguments) {

        Map<String, String> arguments = new LinkedHashMap<>(); // We use a LinkedHashMap to keep the insertion order of the arguments
        // currentPool gathers one logical argument, which spans several raw strings while a quote
        // is open; current holds a pending key, or a bare word, waiting for its value.
        String currentPool = "";
        String current = null, arg;
        Boolean inString = false;
        // A repeated key keeps its first position in the LinkedHashMap but takes the last value,
        // so "-l INFO -l FINE" leaves -l=FINE in the first slot.
        for (String rawArgument : rawArguments) {
            arg = rawArgument;
            // A leading quote opens a quoted run and a trailing one closes it, and both are
            // stripped; "\"x\"" does both and yields the one-word value x.
            if(arg.startsWith("\"")) {
                if(arg.length() > 0) {
                    arg = arg.substring(1);
                }
                inString = true;
            }if(arg.endsWith("\"")) {
                if(arg.length() > 0) {
                    arg = arg.substring(0, arg.length() - 1);
                }
                inString = false;
            }
            // Words are joined with a space, so the raw pieces "\"Hello," and "World!\"" rebuild
            // "Hello, World! ".
            currentPool += arg + " ";
            if(!inString) {
                // Once the argument is complete, the separator added after its last word is
                // removed.
                if(currentPool.length() > 0 && currentPool.endsWith(" ")) currentPool = currentPool.substring(0, currentPool.length() - 1);
                // A completed word starting with "-" becomes the new pending key; a key still
                // pending got no value, so it is stored first as described below.
                if(currentPool.startsWith("-")) {
                    if(current != null) {
                        // A short flag cluster is split into one key per letter. Followed by a
                        // flag, "-bf" yields -b=-bf and -f=-bf. A bare value becomes a key of its
                        // own.
                        if(current.startsWith("-") && !current.startsWith("--")) {
                            for(Integer i = 1; i < current.length(); i++) {
                                arguments.put("-" + current.charAt(i), current);
                            }
                        }else {
                            arguments.put(current, current);
                        }
                    }
                    current = currentPool;
                }else {
                    // A word without a dash is the value of the pending key: "--log FINE" gives
                    // --log=FINE and "-lb FINE" gives both -l=FINE and -b=FINE. Clearing current
                    // makes the next word start fresh.
                    if(current != null) {
                        if(current.startsWith("--")) {
                            arguments.put(current, currentPool);
                        }else if(current.startsWith("-")) {
                            for(Integer i = 1; i < current.length(); i++) {
                                arguments.put("-" + current.charAt(i), currentPool);
                            }
                        }
                        current = null;
                    }else {
                        // With nothing pending, the bare word itself waits; it is stored as its
                        // own key when a flag or the end of the input follows.
                        current = currentPool;
                    }
                }
                // Reset only after a completed argument; while a quote is open the pool keeps
                // growing across raw strings.
                currentPool = "";
            }
        }
        // The last pending key gets whatever the pool holds: "" after a completed word (so
        // "--time" alone gives --time=""), or the unclosed remainder of a quote, such as "a b "
        // for --echo "a b. An empty pending word is skipped.
        if(current != null && !current.isEmpty()) {
            if(current.startsWith("-") && !current.startsWith("--")) {
                for(Integer i = 1; i < current.length(); i++) {
                    arguments.put("-" + current.charAt(i), currentPool);
                }
            }else {
                arguments.put(current, currentPool);
            }
        }
        return arguments;
    }
}
