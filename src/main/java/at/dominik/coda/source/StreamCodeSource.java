/*
 * Reads a whole stream as source text, one "\n" per line read, and parses it as soon as it is
 * built.
 */
package at.dominik.coda.source;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamCodeSource extends CodeSource {

    private final InputStream inputStream;

    public StreamCodeSource(String identifier, InputStream inputStream) {
        // autoLoad is false because inputStream is unset until super returns.
        super(identifier, false);
        this.inputStream = inputStream;
        setSubLines(loadLines());
    }

    @Override
    protected String loadRawLines() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream()));
        String returner = "";
        String line = null;

        while ((line = reader.readLine()) != null) returner += line + "\n";
        // Closing the reader closes the stream, so it can be read only once.
        reader.close();

        return returner;
    }

    /* Java API */

    public InputStream getInputStream() {
        return inputStream;
    }

}
