/*
 * Defines the contract for line parsers and the driver that walks the lines. Parser.parse visits
 * each sub-line of a LineParent and picks the first runtime parser whose PATTERN matches the whole
 * line. A Parenterizer stack tracks the current parent: results may be added to it and pushed as
 * the new parent, and a line starting with "}" pops it. Sub-lines are parsed recursively with a
 * cloned context, and finish jobs queued by parsers run after the lines.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.parsing.PushRule;
import at.dominik.coda.scope.blocks.headers.BlockHeader;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.source.LineParent;
import at.dominik.coda.utils.Loggable;
import at.dominik.coda.utils.Parenterizer;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public interface Parser<T extends BlockImage<?>> extends Loggable {
	
	/**
	 * Reads the implementing class's own static PATTERN field by reflection; the whole line
	 * content must match, and a class without that field raises an InternalException.
	 */
	public default Boolean isSuitable(CodeLine line) {
		try {
			return ((Pattern) getClass().getDeclaredField("PATTERN").get(null)).matcher(line.getContent()).matches();
		} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
			throw new InternalException(line, "Failed to auto check suitability for parser \"" + getClass().getSimpleName() + "\".");
		}
	}

	public ParsingResult<T> parse(ParsingContext context, CodeLine line);

	public static List<BlockImage<?>> parse(ParsingContext context, LineParent parent) {
		Parenterizer<BlockImage<?>> parenterizer = new Parenterizer<>();
		List<BlockImage<?>> parsed = new ArrayList<>();
		parenterizer.push(context.getParent());
		for (CodeLine line : parent.getSubLines()) {
			// A closing brace ends the current parent; in "} else {" the brace is stripped and the
			// rest is parsed under the outer parent.
			if (line.getContent().startsWith("}")) {
				parenterizer.pop();
				if (line.getContent().equals("}")) {
					continue;
				}
				line.setContent(line.getContent().substring(1));
			}
			context.setParent(parenterizer.peek());
			context.setCodeLine(line);
			Parser<?> parser = null;
			// Runtime order settles overlaps: the first matching parser wins.
			for (Parser<?> possibleParser : context.getRuntime().getParsers()) {
				if (possibleParser.isSuitable(line)) {
					parser = possibleParser;
					break;
				}
			}
			if (parser == null)
				throw new ParseException(line, "Invalid line. No suitable parser could be found.");
			ParsingResult<?> result = parser.parse(context, line);
			// Parsers such as the import parser return null when a line only changes context
			// state.
			if (result == null || result.getContent() == null)
				continue;
			parsed.add(result.getContent());
			result.getContent().setImports(context.getImports());
			if (result.isAddable())
				parenterizer.peek().getSubImages().add(result.getContent());
			// DENY never pushes; otherwise the result becomes the parent when the line has
			// sub-lines or the rule is FORCE.
			if (result.getPushRule() != PushRule.DENY
					&& (line.canHaveSubLines() || result.getPushRule() == PushRule.FORCE))
				parenterizer.push(context.setParent(result.getContent()));
			// A parser returns false from parseSubLines when it already parsed the body, as
			// parseNext does for inline text.
			if (!line.getSubLines().isEmpty() && result.parseSubLines())
				parse(context.clone(), (LineParent) line);
			if (result.getOnDone() != null)
				result.getOnDone().run();
			context.setLastResult(result);
		}
		// Finish jobs run after every line at this level is parsed, so their checks see complete
		// bodies.
		while (!context.getFinishJobs().isEmpty())
			context.getFinishJobs().poll().run();
		return parsed;
	}
	
	/**
	 * If text other than '{' follows the header, it is parsed at once as a single inline sub-line
	 * that carries the header's body lines, and false is returned, so the caller does not parse
	 * the sub-lines again.
	 */
	public static Boolean parseNext(ParsingContext context, BlockHeader<?> parent, Tokenizer tokenizer) {
		if (tokenizer.hasNextToken() && !tokenizer.getNextToken().isOpeningCurlyBracket()) {
			CodeLine line = context.getCodeLine().clone();
			line.getSubLines().add(context.getCodeLine().part(tokenizer.getCurrentInput()));
			// The cloned context keeps the parent change out of the caller's context.
			context = context.clone();
			context.setParent(parent);
			Parser.parse(context, (LineParent) line);
			return false;
		}
		return true;
	}
	
}
