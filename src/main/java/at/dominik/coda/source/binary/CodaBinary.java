package at.dominik.coda.source.binary;

import at.dominik.coda.exceptions.CodaException;
import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.source.CodeSource;
import at.dominik.coda.source.ListCodeSource;
import at.dominik.coda.utils.CodaClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A default coda binary loader
 */
public class CodaBinary {

    /**
     * CA packs a directory, as the assert in packBinary expects.
     */
    public static enum PackagingGoal {
        CA,
        JAR
    }

    private final ZipInputStream inputStream;
    private Map<String, Object> loaded;

    public CodaBinary(InputStream inputStream) {
        this.inputStream = new ZipInputStream(inputStream);
    }

    /**
     * Maps dotted paths to a ListCodeSource or a Class. The map is kept for getMainInfo.
     */
    public Map<String, Object> load() throws IOException {
        Map<String, Object> contents = new HashMap<>();
        CodaClassLoader loader = new CodaClassLoader(getClass().getClassLoader());

        ZipEntry entry = null;

        while ((entry = getInputStream().getNextEntry()) != null) {
            if (!entry.isDirectory()) {
                /*
                 * Files ending with .coda are source files,
                 * files ending with .class are precompiled
                 * files starting with _ are information files, e.g. the one that specifies which main file
                 *  shall be used
                 *
                 */

                String path = entry.getName().replace("/", ".");
                // "a/b/Main.coda" becomes "a.b.Main.coda". A bare ".coda" is excluded, so
                // stripping cannot leave an empty name.
                if (path.startsWith("_") || (path.endsWith(".coda") && !path.equals(".coda"))) {
                    if (!path.startsWith("_"))
                        path = path.substring(0, path.length() - 5);

                    // The reader is not closed, since that would close the zip stream. Reading
                    // stops at the end of the current entry.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream()));
                    List<String> lines = new ArrayList<>();

                    String line = null;

                    while ((line = reader.readLine()) != null) lines.add(line);

                    // The identifier is the last dotted segment, so "a.b.Main" gives "Main".
                    // Numbering starts at 1: each line counts up from the starting number 0,
                    // as in a file source.
                    contents.put(path, new ListCodeSource(path.contains(".") && !path.endsWith(".") ?
                            path.substring(path.lastIndexOf(".") + 1) : path, 0, lines));
                } else if (path.endsWith(".class")) {
                    try {
                        // A class that fails to define raises a LinkageError and is skipped.
                        Class<?> loaded = loader.getClass(toByteArray(getInputStream()));

                        if (!path.contains("$")) // Nested and anonymous classes are loaded but not listed
                            contents.put(path.substring(0, path.length() - 6), loaded);
                    } catch (LinkageError ignored) {
                        // Classes that cannot be defined are skipped
                    }
                }
            }
        }

        loaded = contents;
        return contents;
    }

    /* Java API */

    public ZipInputStream getInputStream() {
        return inputStream;
    }

    public String[] getMainInfo() {
        if (getLoaded() != null) {
            // The "_info" entry must have been loaded as a source.
            if (!(getLoaded().get("_info") instanceof CodeSource)) {
                throw new InternalException(CodeLine.NATIVE, "Binary is invalid.");
            } else {
                CodeSource source = (CodeSource) getLoaded().get("_info");
                // Returns one string per top-level line of that entry.
                String[] lines = new String[source.getSubLines().size()];

                for (Integer i = 0; i < lines.length; i++) {
                    lines[i] = source.getSubLines().get(i).getContent();
                }

                return lines;
            }
        }

        throw new InternalException(CodeLine.NATIVE, "Binary has not been loaded.");
    }

    public Map<String, Object> getLoaded() {
        return loaded;
    }

    private static byte[] toByteArray(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Integer read;

            // The buffer size is whatever available() reports for the entry.
            byte[] data = new byte[inputStream.available()];

            while ((read = inputStream.read(data, 0, data.length)) != -1) {
                byteArrayOutputStream.write(data, 0, read);
            }

            return byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            throw new CodaException(exception);
        }
    }

    /**
     * Only directory sources are written. Each entry is named by its path relative to source. An
     * "_info" entry is written last: main, then "-" where a java initializer would be named, then
     * one auto load path per line.
     */
    public static void packBinary(File source, File output, PackagingGoal goal, String main, String... autoLoads) throws IOException {
        assert source.isDirectory() == (goal == PackagingGoal.CA);

        if (source.isDirectory()) {
            List<File> files = getContents(source);

            ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(output));

            for (File file : files) {
                // For example, source/a/b/Main.coda becomes entry "a/b/Main.coda".
                ZipEntry entry = new ZipEntry(source.toURI().relativize(file.toURI()).getPath());
                entry.setComment("coda default packager");
                outputStream.putNextEntry(entry);

                FileInputStream inputStream = new FileInputStream(file);

                while (inputStream.available() > 0) {
                    // Copies one byte at a time while bytes remain available.
                    outputStream.write(inputStream.read());
                }

                outputStream.flush();
                inputStream.close();
            }

            outputStream.putNextEntry(new ZipEntry("_info"));
            // Written in the default charset.
            outputStream.write((main + "\n-\n" + String.join("\n", autoLoads)).getBytes());
            outputStream.close();
        }
    }

    /**
     * Recurses into subdirectories and returns files only, so directories get no entries.
     */
    private static List<File> getContents(File source) {
        assert source.isDirectory();

        List<File> files = new ArrayList<>();

        for (File file : source.listFiles()) {
            if (file.isDirectory()) {
                files.addAll(getContents(file));
            } else {
                files.add(file);
            }
        }

        return files;
    }
}
