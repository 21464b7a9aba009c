/*
 * Records an import in the context's import map instead of producing a block image. The dotted
 * path is built from the tokens after "import", and the key is either the text after "as" with
 * spaces removed or the last path segment.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class ImportParser implements Parser<BlockImage<Block>> {

	protected static final Pattern PATTERN = Pattern.compile("import\\s+[a-zA-Z0-9\\.]+(\\s*\\*|\\s+as\\s+[a-zA-Z0-9\\.]+)?");

	@Override
	public ParsingResult<BlockImage<Block>> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("import");
		String importLine = "";
		String name = null;
		while (tokenizer.hasNextToken()) {
			Token token = tokenizer.nextToken();
			if (token.getValue().equals("as")) {
				name = tokenizer.getCurrentInput().replace(" ", "");
				break;
			}
			importLine += token.getValue();
		}
		// A path without any dot is rejected, as is one ending in a dot.
		if (!importLine.contains("."))
			throw new InvalidStatementException(line, "Import line is unnecessary.");
		if (importLine.endsWith("."))
			throw new InvalidStatementException(line, "Import line may not end with '.'.");
		// "import a.b.Tool" maps "Tool" to "a.b.Tool", and "import a.b.Tool as T" maps "T" to the
		// same path.
		context.getImports().put(name == null ? importLine.substring(importLine.lastIndexOf('.') + 1, importLine.length()) : name, importLine);
		// Parser.parse skips a null result, so the import line adds nothing to the tree.
		return null;
	}

}
