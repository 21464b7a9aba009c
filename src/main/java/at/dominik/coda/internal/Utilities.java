/*
 * Checks that a name is a usable identifier and raises a Coda NullException when any value holds
 * null content. checkName rejects "super", "this" and dotted names, then requires the whole name
 * to tokenize as one identifier token. checkName needs an instance, which the protected
 * constructor limits to this package and subclasses, while checkNull is static.
 */
package at.dominik.coda.internal;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Value;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.TokenType;
import at.dominik.coda.utils.tokenizing.Tokenizer;

public class Utilities {
    
    protected Utilities() {
        
    }
    
    public String checkName(CodeLine line, String name) {
        if (name.equals("super") || name.equals("this") || name.contains(".")) {
            throw new ParseException(line, "Name \"" + name + "\" is invalid.");
        }
        if (name.isEmpty())
            throw new ParseException(line, "Name is empty.");
        // The empty check runs first, so the tokenizer always gets at least one character.
        Tokenizer tokens = new Tokenizer(line.part(name));
        Token token = tokens.nextToken();
        // Input left after the first token means the name spans several tokens, so it is rejected.
        if ((token.getType() != TokenType.IDENTIFIER && token.getType() != TokenType.IDENTIFIER_NO_POINT) || !tokens.getCurrentInput().isEmpty()) {
            throw new ParseException(line, "Name \"" + name + "\" is not a valid identifier.");
        }
        return name;
    }

    public static void checkNull(Scope scope, Value... values) {
        for (Value value : values) {
            if (value.getContent() == null) {
                // The loop stops at the first null content; later values go unchecked.
                throw new CodaExceptionTransporter(
                        scope.getCodeLine(),
                        scope.getRuntime().getCodaClass(scope.getRuntime(), "coda.lang.NullException").createInstance(scope));
            }
        }
    }
}
