/*
 * Resolves a "package a.b" line through the runtime's path query, passing a factory that creates a
 * CodaPackage for a given parent and name, and makes the resolved package the parent of the
 * following lines.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.parsing.PushRule;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.images.CodaPackage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class PackageParser implements Parser<CodaPackage> {

	protected static final Pattern PATTERN = Pattern.compile("package\\s+[a-zA-Z0-9\\.]+.*");

	@Override
	public ParsingResult<CodaPackage> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		tokenizer.skipToken("package");
		String path = tokenizer.nextToken().getValue();
		BlockHeaderScope<?> created = context.getRuntime().query(context, path,
				(parent, name) -> new CodaPackage(line, parent, name));
		// Anything at the path other than a package is rejected.
		if (!(created instanceof CodaPackage))
			throw new InvalidStatementException(line, "Element at path \"" + path + "\" is not a package.");
		// FORCE makes Parser.parse push the package even though the line has no sub-lines, so
		// later lines nest under it; not addable, so it is not added to the current parent's
		// sub-images.
		return new ParsingResult<CodaPackage>((CodaPackage) created).setPushRule(PushRule.FORCE).setAddable(false);
	}

}
