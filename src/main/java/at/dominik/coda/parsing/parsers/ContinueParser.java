/*
 * Parses a continue line into a ContinueImage, with sub-line parsing switched off.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.images.ContinueImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class ContinueParser implements Parser<ContinueImage> {

    protected static final Pattern PATTERN = Pattern.compile(
        "continue" +
        "(\\s+.*)?"
    );

    public ParsingResult<ContinueImage> parse(final ParsingContext context, final CodeLine line) {
        final Tokenizer tokenizer = line.createTokenizer();
        tokenizer.skipToken("continue");

        // The expression is optional: continue followed only by whitespace gives a null
        // expression; otherwise the remaining text is parsed as an Expression on a part of this
        // line.
        return new ParsingResult<>(new ContinueImage(line, context.getParent(), tokenizer.getCurrentInput().trim().isEmpty() ? null : new Expression(line.part(tokenizer.getCurrentInput()))))
            .setParsingSubLines(false);
    }
}
