/*
 * Parses an interface declaration into a CodaInterface placed in the enclosing header scope,
 * reading the privacy, the name after "interface" and the implemented interfaces through
 * ClassParser.parseInterfaces.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaInterface;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class InterfaceParser implements Parser<CodaInterface> {

	protected static final Pattern PATTERN = Pattern
			.compile("(public|private|protected)\\s+interface\\s+[a-zA-Z0-9]+.*");
	
	@Override
	public ParsingResult<CodaInterface> parse(ParsingContext context, CodeLine line) {
		// Only a BlockHeaderScope parent can hold an interface; the message names the parent's
		// class.
		if (!(context.getParent().getReference() instanceof BlockHeaderScope<?>))
			throw new InvalidStatementException(line, "Class definition can not exist in this block. ("
					+ context.getParent().getClass().getSimpleName() + ")");
		Tokenizer tokenizer = line.createTokenizer();
		Privacy privacy = tokenizer.nextPrivacy();
		// A private interface is rejected.
		if (privacy == Privacy.PRIVATE)
			throw new ParseException(line, "Interface can not be private.");
		tokenizer.skipToken("interface");
		String name = tokenizer.nextToken().getValue();
		CodaInterface codaInterface = new CodaInterface(line, (BlockHeaderScope<?>) context.getParent().getReference(),
				name, privacy, ClassParser.parseInterfaces(context, tokenizer));
		// Registers the simple name under the interface's path, so later lines sharing this import
		// map can refer to it by name.
		context.getImports().put(codaInterface.getName(), codaInterface.getPath());
		return new ParsingResult<CodaInterface>(codaInterface);
	}

}
