/*
 * Parses a class declaration line into a CodaClass and registers it in the context's imports.
 * parse first checks that the current parent refers to a BlockHeaderScope. It then reads the
 * privacy, an optional final, the class keyword, the name, an optional extends clause and, through
 * parseInterfaces, an optional implements list, resolving each type name through the imports.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ClassParser implements Parser<CodaClass> {

    /**
     * Needs an explicit privacy keyword, an optional final, class and an alphanumeric name; the
     * rest of the line is free.
     */
    protected static final Pattern PATTERN = Pattern.compile(
        "(public|private|protected)" +
        "(\\s+final)?\\s+" +
        "class\\s+" +
        "[a-zA-Z0-9]+" +
        ".*"
    );

    public ParsingResult<CodaClass> parse(final ParsingContext context, final CodeLine line) {
        if (!(context.getParent().getReference() instanceof BlockHeaderScope)) {
            throw new InvalidStatementException(line, "Class definition can not exist in this block. (" + context.getParent().getClass().getSimpleName() + ")");
        }

        final Tokenizer tokenizer = line.createTokenizer();
        final Privacy privacy = tokenizer.nextPrivacy();

        // Public and protected classes pass, while private ones are rejected.
        if (privacy == Privacy.PRIVATE) {
            throw new ParseException(line, "Class can not be private.");
        }

        Boolean isFinal = false;

        if (tokenizer.getNextToken().getValue().equals("final")) {
            isFinal = true;

            tokenizer.nextToken();
        }

        tokenizer.skipToken("class");

        final String name = tokenizer.nextToken().getValue();

        // Superclass used when no extends clause follows the name.
        String superClassPath = "coda.lang.Object";

        if (tokenizer.getNextToken().getValue().equals("extends")) {
            tokenizer.skipToken("extends");

            superClassPath = context.getImports().findImport(tokenizer.nextToken().getValue());
        }

        final CodaClass codaClass = new CodaClass(
            line,
            (BlockHeaderScope) context.getParent().getReference(),
            name,
            privacy,
            isFinal,
            superClassPath,
            ClassParser.parseInterfaces(context, tokenizer)
        );

        // Maps the simple name to the class path so that later lines in this context can resolve
        // the class by its name.
        context.getImports().put(codaClass.getName(), codaClass.getPath());

        return new ParsingResult<>(codaClass);
    }

    /**
     * Reads a comma-separated implements list up to an opening brace or the end of the line,
     * trimming each name and resolving it through the imports. Example: implements A, B { yields
     * the resolved paths of A and B. Naming the same resolved type twice throws
     * InvalidStatementException against the context's current line. Without an implements keyword
     * the array is empty.
     */
    protected static String[] parseInterfaces(final ParsingContext context, final Tokenizer tokenizer) {
        final List<String> interfaces = new ArrayList<>();

        if (tokenizer.getNextToken().getValue().equals("implements")) {
            tokenizer.skipToken("implements");
            tokenizer.setPassedInput("");

            while (tokenizer.hasNextToken()) {
                final Token token = tokenizer.nextToken();

                if (token.getValue().equals(",")) {
                    tokenizer.truncateToken(token);
                    final String interfaceName = context.getImports().findImport(tokenizer.getPassedInput().trim());

                    if (interfaces.contains(interfaceName)) {
                        throw new InvalidStatementException(context.getCodeLine(), "Duplicate interface \"" + interfaceName + "\".");
                    }

                    interfaces.add(interfaceName);

                    tokenizer.setPassedInput("");
                } else if (token.getValue().equals("{")) {
                    tokenizer.truncateToken(token);
                    break;
                }
            }

            // The name after the last comma is still in the passed input, so it is added here with
            // the same duplicate check.
            if (!tokenizer.getPassedInput().isEmpty()) {
                final String interfaceName = context.getImports().findImport(tokenizer.getPassedInput().trim());

                if (interfaces.contains(interfaceName)) {
                    throw new InvalidStatementException(context.getCodeLine(), "Duplicate interface \"" + interfaceName + "\".");
                }

                interfaces.add(interfaceName);
            }
        }

        return interfaces.toArray(new String[interfaces.size()]);
    }
}
