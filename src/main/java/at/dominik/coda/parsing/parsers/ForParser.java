/*
 * Turns a line such as "for (x : list)" or "for (a, b, c)" into a ForHeader whose loop parts are
 * the pieces inside the outermost parentheses, split at top-level commas, newlines and colons.
 * parseParts collects those pieces as sub-lines of a cloned header line and runs Parser.parse on
 * them. parse then checks their shape: two parts form a for-each whose first part must be an
 * evaluation that passes the name check, and three form a classic loop. In both cases the second
 * part must be an evaluation, and text after the closing parenthesis goes to Parser.parseNext.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.forloop.ForHeader;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.scope.blocks.images.EvaluationImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.source.LineParent;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.List;
import java.util.regex.Pattern;

public class ForParser implements Parser<ForHeader> {

	protected static final Pattern PATTERN = Pattern.compile("for\\s*\\(.*\\).*");
	
	@Override
	public ParsingResult<ForHeader> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("for");
		ForHeader forHeader = new ForHeader(line, context.getParent());
		BlockImage<?>[] parts = parseParts(context, forHeader, tokenizer);
		//Check if forEach loop
		if (parts.length == 2) {
			if (!(parts[0] instanceof EvaluationImage))
				throw new ParseException(line, "Invalid for loop.");
			context.getRuntime().getUtilities().checkName(line, ((EvaluationImage) parts[0]).getExpression().toString());
		} else if (parts.length != 3)
			throw new ParseException(line, "Invalid for loop.");
		//Check the expression
		if (!(parts[1] instanceof EvaluationImage))
			throw new ParseException(line, "Invalid expression.");
		forHeader.setLoopParts(parts);
		return new ParsingResult<ForHeader>(forHeader)
				.setParsingSubLines(Parser.parseNext(context, forHeader, tokenizer));
	}
	
	private static BlockImage<?>[] parseParts(ParsingContext context, BlockImage<?> parent, Tokenizer tokenizer) {
		// Parenthesis depth; a delimiter only splits parts at depth 1, so "f(a, b)" inside the
		// header stays one piece.
		Integer open = 0;
		context = context.clone();
		context.setParent(parent);
		tokenizer.setPassedInput("");
		// The cloned line is only a container for the parts, so the original line's sub-lines,
		// which hold the loop body, stay untouched.
		CodeLine parentLine = parent.getCodeLine().clone();
		while (tokenizer.hasNextToken()) {
			Token token = tokenizer.nextToken();
			// Only the outer parentheses are cut from the parts; inner ones belong to them.
			if (token.isOpeningParenthese()) {
				open++;
				if (open == 1)
					tokenizer.truncateToken(token);
			} else if (token.isClosingParenthese()) {
				if (open == 1)
					tokenizer.truncateToken(token);
				open--;
				if (open <= 0)
					break;
			} else if ((token.isComma() || token.isNewLine() || token.getValue().equals(":")) && open == 1) {
				tokenizer.truncateToken(token);
				parentLine.getSubLines().add(parent.getCodeLine().part(tokenizer.getPassedInput().trim()));
				tokenizer.setPassedInput("");
			}
		}
		// Still positive when the line ends before the matching closing parenthesis.
		if (open != 0)
			throw new ParseException(parent.getCodeLine(), "Invalid opening parentheses.");
		if (!tokenizer.getPassedInput().isEmpty())
			parentLine.getSubLines().add(parent.getCodeLine().part(tokenizer.getPassedInput().trim()));
		List<BlockImage<?>> parts = Parser.parse(context, (LineParent) parentLine);
		// Parser.parse added the addable parts to the header's sub-images, because the cloned
		// context has the header as parent; removing them keeps them out of the loop body, since
		// they are stored through setLoopParts instead.
		parent.getSubImages().removeAll(parts);
		return parts.toArray(new BlockImage<?>[parts.size()]);
	}
	
}
