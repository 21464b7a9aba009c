/*
 * Parses a catch header of the form catch (Type | Type name) into a CatchHeader that holds the
 * variable name and the type paths resolved through the imports. The remaining tokens on the line
 * are handed to Parser.parseNext with the new header, and its Boolean result decides whether
 * sub-lines are parsed.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.CatchHeader;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CatchParser implements Parser<CatchHeader> {

    protected static final Pattern PATTERN = Pattern.compile(
        "catch\\s*" +
        "\\(.+\\).*"
    );

    public ParsingResult<CatchHeader> parse(final ParsingContext context, final CodeLine line) {
        final Tokenizer tokenizer = line.createTokenizer();

        tokenizer.skipToken("catch");

        final List<String> catchableTypesNames = new ArrayList<>();
        String variableName = null;

        // Parenthesis depth; the loop stops once a closing parenthesis brings it to zero or below.
        Integer open = 0;

        while (tokenizer.hasNextToken()) {
            final Token token = tokenizer.nextToken();

            if (token.isOpeningParenthese()) {
                open++;
                continue;
            } else if (token.isClosingParenthese()) {
                if ((open = open - 1) <= 0) {
                    break;
                }

                continue;
            } else if (token.getValue().equals("|")) {
                continue;
            }

            // Any name token after the variable name inside the parentheses is rejected.
            if (variableName != null) {
                throw new ParseException(line, "<none>", token.getValue());
            }

            // The name right before the closing parenthesis is the variable, and every earlier
            // name is a type. Example: catch (A | B e) gives types A and B, each resolved through
            // the imports, and the variable e.
            if (tokenizer.getNextToken().isClosingParenthese()) {
                variableName = token.getValue();
            } else {
                catchableTypesNames.add(context.getImports().findImport(token.getValue()));
            }
        }

        // catch (e) alone has a variable but no types, so it fails at the second check.
        if (variableName == null) {
            throw new InvalidStatementException(line, "Could not parse variable name.");
        } else if (catchableTypesNames.size() == 0) {
            throw new InvalidStatementException(line, "Could not parse catchable types.");
        }

        context.getRuntime().getUtilities().checkName(line, variableName);

        final CatchHeader catchHeader = new CatchHeader(
            line,
            context.getParent(),
            variableName,
            catchableTypesNames.toArray(new String[catchableTypesNames.size()])
        );

        return new ParsingResult<>(catchHeader).setParsingSubLines(Parser.parseNext(context, catchHeader, tokenizer));
    }
}
