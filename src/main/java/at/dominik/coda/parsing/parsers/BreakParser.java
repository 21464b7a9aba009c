/*
 * Maps a break line to a BreakImage under the current parent and keeps every ParsingResult
 * default, so unlike assert or continue its sub-lines stay parsed.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.images.BreakImage;
import at.dominik.coda.source.CodeLine;

import java.util.regex.Pattern;

public class BreakParser implements Parser<BreakImage> {

    protected static final Pattern PATTERN = Pattern.compile(
        "break"
    );

    public ParsingResult<BreakImage> parse(final ParsingContext context, final CodeLine line) {
        return new ParsingResult<>(new BreakImage(line, context.getParent()));
    }
}
