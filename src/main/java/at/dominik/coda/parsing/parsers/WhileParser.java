/*
 * Turns a "while (condition)" line into a WhileHeader holding the text inside the parentheses as
 * its condition. Anything after the parentheses goes to Parser.parseNext, whose result decides
 * whether indented sub-lines are parsed.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.WhileHeader;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class WhileParser implements Parser<WhileHeader> {
	
	protected static final Pattern PATTERN = Pattern.compile("while\\s*\\(.*\\).*");
	
	@Override
	public ParsingResult<WhileHeader> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("while");
		String expressionText = tokenizer.nextParentheses();
		// The brackets are stripped, so "(x < 3)" becomes "x < 3". A text of length 2 or less,
		// such as "()", is kept unchanged.
		if(expressionText.length() > 2) {
			expressionText = expressionText.substring(1, expressionText.length() - 1);
		}
		WhileHeader whileHeader = new WhileHeader(line, context.getParent(), new Expression(line.part(expressionText)));
		return new ParsingResult<WhileHeader>(whileHeader).setParsingSubLines(Parser.parseNext(context, whileHeader, tokenizer));
	}
	
}
