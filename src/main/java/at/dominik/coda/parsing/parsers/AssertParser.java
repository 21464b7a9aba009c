/*
 * Parses an assert statement into an AssertImage whose expression is the text after the keyword.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.images.AssertImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class AssertParser implements Parser<AssertImage> {

    /**
     * Requires whitespace and at least one more character after assert.
     */
    protected static final Pattern PATTERN = Pattern.compile(
        "assert\\s+" +
        ".+"
    );

    public ParsingResult<AssertImage> parse(final ParsingContext context, final CodeLine line) {
        final Tokenizer tokenizer = line.createTokenizer();
        tokenizer.skipToken("assert");

        // The expression covers everything after the keyword as a part of this line, and sub-line
        // parsing is switched off.
        return new ParsingResult<>(new AssertImage(line, context.getParent(), new Expression(line.part(tokenizer.getCurrentInput())))).setParsingSubLines(false);
    }
}
