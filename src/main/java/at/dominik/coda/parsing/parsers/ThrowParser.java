/*
 * Parses a "throw" line into a ThrowImage whose Expression is the rest of the line.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.images.ThrowImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class ThrowParser implements Parser<ThrowImage> {

	/**
	 * Requires whitespace after "throw", so a bare "throw" does not match this pattern.
	 */
	protected static final Pattern PATTERN = Pattern.compile("throw\\s+.*");
	
	@Override
	public ParsingResult<ThrowImage> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("throw");
		// The line's sub-lines are never parsed.
		return new ParsingResult<ThrowImage>(new ThrowImage(line, context.getParent(),
				new Expression(line.part(tokenizer.getCurrentInput())))).setParsingSubLines(false);
	}
	
}
