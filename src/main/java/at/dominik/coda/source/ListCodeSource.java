/*
 * Parses a list of strings as source text, numbered from startingLine.
 */
package at.dominik.coda.source;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ListCodeSource extends CodeSource {

    private String rawLines;

    public ListCodeSource(String identifier, Integer startingLine, List<String> lines) {
        // rawLines is assigned only after super returns, hence autoLoad false; the trailing "\n"
        // on every line lets loadLines emit the last one.
        super(identifier, false, startingLine);
        rawLines = "";

        for (String line : lines) rawLines += line + '\n';

        loadLines();
    }

    public ListCodeSource(String identifier, Integer startingLine, String... lines) {
        this(identifier, startingLine, Arrays.asList(lines));
    }

    @Override
    protected String loadRawLines() throws IOException {
        return this.rawLines;
    }
}
