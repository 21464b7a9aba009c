/*
 * Parses a "try" line into a TryHeader with no expression; any text after "try" other than "{" is
 * parsed as an inline body by Parser.parseNext.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.TryHeader;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class TryParser implements Parser<TryHeader> {

	protected static final Pattern PATTERN = Pattern.compile("try.*");
	
	@Override
	public ParsingResult<TryHeader> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("try");
		TryHeader tryHeader = new TryHeader(line, context.getParent());
		// parseNext returns false after parsing inline text, which tells Parser.parse to skip the
		// sub-lines.
		return new ParsingResult<TryHeader>(tryHeader)
				.setParsingSubLines(Parser.parseNext(context, tryHeader, tokenizer));
	}
	
}
