/*
 * Parses a function or constructor declaration into a FunctionHeader. Leading modifier tokens are
 * read until the first other token, which is resolved through the imports as the return type, and
 * the modifiers are then checked against the enclosing scope and against each other. A "(" right
 * after the type marks a constructor, named "this"; otherwise the next token is the name, and the
 * parameter list is then read as type-name pairs. Body checks for abstract and native functions
 * are queued as finish jobs, and static functions are created in the enclosing scope at finish
 * time instead of being added as sub-images.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.CodaInterface;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.headers.function.Parameter;
import at.dominik.coda.scope.blocks.images.CodaPackage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FunctionParser implements Parser<FunctionHeader> {

	protected static final Pattern PATTERN = Pattern.compile(
			"((public|private|protected)\\s+)((static|abstract|default)\\s+)?(native\\s+)?(final\\s+)?[a-zA-Z0-9\\.]++(\\s+[a-zA-Z0-9]+)?\\s*\\(.*\\).*");

	@Override
	public ParsingResult<FunctionHeader> parse(ParsingContext context, CodeLine line) {
		Tokenizer tokenizer = line.createTokenizer();
		// Privacy stays public when no privacy keyword appears.
		Privacy privacy = Privacy.PUBLIC;
		Boolean isStatic = false, isFinal = false, isAbstract = false, isDefault = false, isNative = false;
		String typeName = null;
		while (tokenizer.hasNextToken()) {
			Token token = tokenizer.nextToken();
			if (token.getValue().equals("static")) {
				isStatic = true;
			} else if (token.getValue().equals("final")) {
				isFinal = true;
			} else if (token.getValue().equals("abstract")) {
				isAbstract = true;
			} else if (token.getValue().equals("native")) {
				isNative = true;
			} else if (token.getValue().equals("default")) {
				isDefault = true;
			} else if (token.getValue().equals("private") || token.getValue().equals("protected")
					|| token.getValue().equals("public")) {
				privacy = Privacy.valueOf(token.getValue().toUpperCase());
			} else {
				// In "public static int add(int a, int b)" the loop sets privacy and isStatic,
				// then stops at "int", leaving the tokenizer before the name.
				typeName = context.getImports().findImport(token.getValue());
				break;
			}
		}
		//Check function validity
		if (context.getParent().getReference() instanceof CodaInterface && !isDefault && !isStatic)
			isAbstract = true;
		// A class whose isDuplicate() is true rejects abstract and static functions; outside
		// classes, abstract is rejected, package scopes require public static functions, and any
		// other scope rejects static ones.
		if (context.getParent().getReference() instanceof CodaClass) {
			if (isAbstract && ((CodaClass) context.getParent().getReference()).isDuplicate())
				throw new InvalidStatementException(line, "Abstract functions can only be created in real class scopes.");
			else if (isStatic && ((CodaClass) context.getParent().getReference()).isDuplicate())
				throw new InvalidStatementException(line, "Static functions can only be created in real class scopes.");
		} else {
			if (isAbstract)
				throw new InvalidStatementException(line, "Abstract functions can only be created in class scopes.");
			else if (context.getParent().getReference() instanceof CodaPackage) {
				if (!isStatic)
					throw new InvalidStatementException(line, "Non-class scope functions have to be static.");
				else if (privacy != Privacy.PUBLIC)
					throw new InvalidStatementException(line, "Package scope functions have to be public.");
			} else if (isStatic)
				throw new InvalidStatementException(line,
						"Static functions can only be created in package and class scopes.");
		}
		if (isNative && isAbstract)
			throw new ParseException(line, "Function can not be native and abstract.");
		else if (isStatic && isAbstract)
			throw new ParseException(line, "Function can not be static and abstract.");
		else if (isFinal && isAbstract)
			throw new ParseException(line, "Function can not be final and abstract.");
		else if (isAbstract && isDefault)
			throw new ParseException(line, "Function can not be default and abstract.");
		else if (isDefault && !(context.getParent().getReference() instanceof CodaInterface))
			throw new ParseException(line, "Default functions can only be declared in interface scopes.");
		else if (typeName == null)
			throw new ParseException(line, "Could not parse function type.");
		// For a constructor such as "public Foo(int a)" the token "Foo" was already taken as the
		// type, so the next token is "(" and the name becomes "this"; the type must then equal the
		// class path.
		String name = tokenizer.getNextToken().isOpeningParenthese() ? "this" : tokenizer.nextToken().getValue();
		if (name.equals("this")) {
			CodaClass codaClass = (CodaClass) context.getParent().getReference();
			if (!typeName.equals(codaClass.getPath()))
				throw new InvalidStatementException(line,
						"Constructor needs to have return-type \"" + codaClass.getPath() + "\".");
			else if (context.getParent().getReference() instanceof CodaInterface)
				throw new InvalidStatementException(line, "Constructors can not be in interfaces.");
		} else
			context.getRuntime().getUtilities().checkName(line, name);
		List<Parameter> parameters = new ArrayList<>();
		tokenizer.skipToken("(");
		// Starts at depth 1 because "(" was just skipped, and the loop ends at the matching ")".
		// For "int a, String b" the pair fills as ("int", "a") and then ("String", "b"); each pair
		// is added once its name arrives, and commas are ignored.
		Integer open = 1;
		String[] parameter = new String[2];
		while (tokenizer.hasNextToken()) {
			Token token = tokenizer.nextToken();
			if (token.isOpeningParenthese()) {
				open++;
			} else if (token.isClosingParenthese()) {
				open--;
				if (open == 0)
					break;
			} else if (!token.isComma()) {
				if (parameter[0] == null)
					parameter[0] = token.getValue();
				else if (parameter[1] == null) {
					parameter[1] = context.getRuntime().getUtilities().checkName(line, token.getValue());
					parameters.add(new Parameter(context.getImports().findImport(parameter[0]), parameter[1], null));
					parameter = new String[2];
				}
			}
		}
		// A type left without a name when the list ends is rejected.
		if (parameter[0] != null) {
			if (parameter[1] == null)
				throw new ParseException(line, "Type \"" + parameter[0] + "\" was given but no name.");
			parameters.add(new Parameter(parameter[0], parameter[1], null));
		}
		FunctionHeader functionHeader = new FunctionHeader(line, context.getParent(), name, typeName, isFinal,
				isAbstract, isNative, privacy, parameters.toArray(new Parameter[parameters.size()]));
		Boolean parseSubLines = Parser.parseNext(context, functionHeader, tokenizer);
		// Queued rather than checked now, because the body lines are parsed after this method
		// returns; the job runs when Parser.parse drains the finish jobs after the remaining
		// lines.
		context.addFinishJob(() -> {
			if (line.canHaveSubLines() || !functionHeader.getSubImages().isEmpty()) {
				if (functionHeader.isAbstract())
					throw new ParseException(line, "Abstract functions can not have a body.");
				else if (functionHeader.isNative())
					throw new ParseException(line, "Native functions can not have a body.");
			}
		});
		// Static functions are not added to the parent's sub-images; the header takes the current
		// imports and is created in the enclosing scope by a finish job.
		if (isStatic) {
			functionHeader.setImports(context.getImports());
			functionHeader.setFirstBuild(false);
			Scope scope = (Scope) context.getParent().getReference();
			context.addFinishJob(() -> functionHeader.create(scope));
			return new ParsingResult<FunctionHeader>(functionHeader).setAddable(false).setParsingSubLines(parseSubLines);
		}
		return new ParsingResult<FunctionHeader>(functionHeader).setParsingSubLines(parseSubLines);
	}

}
