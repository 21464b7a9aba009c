/*
 * Parses a "return" line into a ReturnImage, with the rest of the line as an optional Expression.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.images.ReturnImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class ReturnParser implements Parser<ReturnImage> {

	protected static final Pattern PATTERN = Pattern.compile("return.*");

	@Override
	public ParsingResult<ReturnImage> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("return");
		CodeLine expressionLine = line.part(tokenizer.getCurrentInput().trim());
		// A bare "return" yields a null expression, and the line's sub-lines are never parsed.
		return new ParsingResult<ReturnImage>(new ReturnImage(line, context.getParent(),
				expressionLine.getContent().isEmpty() ? null : new Expression(expressionLine)))
						.setParsingSubLines(false);
	}

}
