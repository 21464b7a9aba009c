/*
 * Parses a variable declaration line into either a static variable stored straight in the class or
 * a VariableImage for later building. Leading modifier tokens are consumed until the first other
 * token, which is resolved through the imports as the type name. The next token is the name, and
 * anything after "=" becomes the initializer expression. A static variable resolves its type and
 * value lazily on first access, and the result then carries no image.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.CodaInterface;
import at.dominik.coda.scope.blocks.images.VariableImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Variable;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.regex.Pattern;

public class VariableParser implements Parser<VariableImage> {
	
	/**
	 * Optional privacy, static and final in that order, then a dotted type name, a name, "=" and
	 * any initializer.
	 */
	protected static final Pattern PATTERN = Pattern.compile("((public|private|protected)\\s+)?(static\\s+)?(final\\s+)?[a-zA-Z0-9\\.]++\\s+[a-zA-Z0-9]+\\s*\\=.*");
	
	@Override
	public ParsingResult<VariableImage> parse(ParsingContext context, final CodeLine line) {
		// Interfaces may not hold variables, so this is checked before any token is read.
		if(context.getParent().getReference() instanceof CodaInterface) {
			throw new InvalidStatementException(line, "Variables can not be defined in interface scopes.");
		}
		final Tokenizer tokenizer = line.createTokenizer();
		Privacy privacy = Privacy.PUBLIC;
		Boolean isStatic = false, isFinal = false;
		String typeName = null;
		Expression expression = null;
		// Modifiers are accepted in any order here, and a repeated one just sets its flag again.
		// Privacy stays PUBLIC when none is given.
		while(tokenizer.hasNextToken()) {
			Token token = tokenizer.nextToken();
			if(token.getValue().equals("static")) {
				isStatic = true;
				continue;
			}else if(token.getValue().equals("final")) {
				isFinal = true;
				continue;
			}else if(token.getValue().equals("private") || token.getValue().equals("protected") || token.getValue().equals("public")) {
				privacy = Privacy.valueOf(token.getValue().toUpperCase());
				continue;
			}
			typeName = context.getImports().findImport(token.getValue());
			break;
		}
		if(typeName == null) {
			throw new ParseException(line, "Could not parse function type.");
		}
		// The token after the type must pass checkName, and an empty result is rejected on its
		// own.
		String name = context.getRuntime().getUtilities().checkName(line, tokenizer.nextToken().getValue());
		if(name.isEmpty()) {
			throw new ParseException(line, "Variable name can not be empty.");
		}
		// With no more tokens the expression stays null. Otherwise "=" is skipped and the rest,
		// e.g. "a + 1" in "int x = a + 1", becomes the expression.
		if(tokenizer.hasNextToken()) {
			tokenizer.skipToken("=");
			expression = new Expression(line.part(tokenizer.getCurrentInput()));
		}
		// Type and content are passed as null and filled in on the first getType or getContent
		// call. The type name is resolved in this parsing context and the initializer is evaluated
		// against the class.
		if(isStatic) {
			final CodaClass codaClass = context.getCodaClass(line);
			final String finalTypeName = typeName;
			final Expression finalExpression = expression;
			Variable variable = new Variable(codaClass, privacy, isFinal, null, null, line, name) {

				@Override
				public Type getType() {
					Type type = super.getType();
					if(type == null) {
						super.setType(type = codaClass.getRuntime().getType(context, finalTypeName));
					}
					return type;
				}
				
				@Override
				public CodaObject getContent() {
					CodaObject object = super.getContent();
					if(object == null) {
						super.forceContent(line, object = codaClass.getRuntime().getEvaluator().evaluate(codaClass, finalExpression).getContent());
					}
					return object;
				}
				
			};
			codaClass.getElements().add(variable);
			// The static variable already sits in the class's elements, so no image is returned.
			return new ParsingResult<VariableImage>(null);
		}else {
			// Non-static variables keep the unresolved type name and expression in the image, and
			// no sub-lines are parsed for them.
			return new ParsingResult<VariableImage>(new VariableImage(line, context.getParent(), privacy, isFinal, typeName, name, expression)).setParsingSubLines(false);
		}
	}
	
}
