/*
 * Parses an else line into an ElseHeader under the current parent. Whatever follows the keyword on
 * the same line is passed to Parser.parseNext with the new header, and its Boolean result sets
 * whether the header's sub-lines are parsed.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.ElseHeader;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class ElseParser implements Parser<ElseHeader> {

    protected static final Pattern PATTERN = Pattern.compile(
        "else.*"
    );

    public ParsingResult<ElseHeader> parse(final ParsingContext context, final CodeLine line) {
        final Tokenizer tokenizer = line.createTokenizer();
        tokenizer.skipToken("else");

        final ElseHeader elseHeader = new ElseHeader(line, context.getParent());

        return new ParsingResult<>(elseHeader).setParsingSubLines(Parser.parseNext(context, elseHeader, tokenizer));
    }
}
