/*
 * Parses an "if (...)" line into an IFHeader holding the condition as an Expression, and passes
 * any text after the condition to Parser.parseNext.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.IFHeader;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class IFParser implements Parser<IFHeader> {

	protected static final Pattern PATTERN = Pattern.compile("if\\s*\\(.*\\).*");
	
	@Override
	public ParsingResult<IFHeader> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("if");
		String expressionText = tokenizer.nextParentheses();
		// The outer parentheses are cut off only when the text is longer than two characters, e.g.
		// "(a > b)" becomes "a > b".
		if (expressionText.length() > 2)
			expressionText = expressionText.substring(1, expressionText.length() - 1);
		IFHeader ifHeader = new IFHeader(line, context.getParent(), new Expression(line.part(expressionText)));
		return new ParsingResult<IFHeader>(ifHeader)
				.setParsingSubLines(Parser.parseNext(context, ifHeader, tokenizer));
	}
	
}
