/*
 * Parses a file's contents as a stream source named by the file's name.
 */
package at.dominik.coda.source;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileCodeSource extends StreamCodeSource {

    public FileCodeSource(File file) throws IOException {
        super(file.getName(), new FileInputStream(file));
    }

}
