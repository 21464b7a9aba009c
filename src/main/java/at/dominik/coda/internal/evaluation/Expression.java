/*
 * Turns one code line into a flat array of operand elements and shared operator instances, which
 * an evaluator then walks in sequences. The constructor runs parse once. parse tokenizes the line,
 * folds call arguments into nested Expression objects and curly-bracket content into sub-lines,
 * and splits a negative literal that follows an operand into a minus operator plus the number.
 * nextSequence and hasNextSequence then read the array through the mutable index cursor, which
 * reset and setIndex rewind or move, so every caller holding the same Expression shares that
 * cursor.
 */
package at.dominik.coda.internal.evaluation;

import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.source.LineParent;
import at.dominik.coda.source.ListCodeSource;
import at.dominik.coda.type.Variable;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.TokenType;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Expression {

    /**
     * Filled once at class load with the value of each field of Operation whose declared type is
     * Operation; getOperation searches it by operator text. Fields that cannot be read are skipped
     * without notice.
     */
    private static final List<Operation> OPERATORS;

    static {
        OPERATORS = new ArrayList<Operation>();

        for (Field field : Operation.class.getDeclaredFields()) {
            if (field.getType() == Operation.class) {
                // Lets reflection read the field even when it is not public.
                field.setAccessible(true);

                try {
                    OPERATORS.add((Operation) field.get(null));
                } catch (final IllegalArgumentException | IllegalAccessException ignored) {
                }
            }
        }
    }

    private final CodeLine line;
    /**
     * Cursor into elements used by nextSequence; it starts at 0 and moves only through
     * nextSequence, reset and setIndex.
     */
    private Integer index;
    private Element[] elements;

    public Expression(final CodeLine line) {
        this.line = line;

        this.index = 0;
        this.elements = this.parse();
    }

    public String toString() {
        return this.getLine().toString();
    }

    /**
     * Returns the operands up to the next operator, or a lone operator when the cursor sits on
     * one. Example for elements [a, b, +, c]: the first call returns [a, b] and leaves the cursor
     * on +, the second returns [+], the third returns [c]. Once the cursor is past the end it
     * returns an empty array.
     */
    public Element[] nextSequence() {
        final List<Element> elements = new ArrayList<>();

        while (this.hasNextSequence()) {
            final Element element = this.getElements()[this.index++];

            if (!(element instanceof Operation)) {
                elements.add(element);
                continue;
            }

            if (elements.size() == 0) {
                elements.add(element);
            } else {
                // Steps back so the operator that ended this run is the first element read by the
                // next call.
                this.index--;
            }

            break;
        }

        return elements.toArray(new Element[elements.size()]);
    }

    public Boolean hasNextSequence() {
        return this.index < this.getElements().length;
    }

    public void reset() {
        this.index = 0;
    }

    public Integer getIndex() {
        return this.index;
    }

    public void setIndex(final Integer index) {
        this.index = index;
    }

    /**
     * Builds the element array in source order; each operator token maps to the shared Operation
     * with the same text, and a bare point token is dropped.
     */
    private Element[] parse() {
        final List<Element> elements = new ArrayList<>();
        final Tokenizer tokenizer = this.getLine().createTokenizer().setUsingPointIdentifier(false);
        Token token;

        while (tokenizer.hasNextToken()) {
            token = tokenizer.nextToken();

            if (token.getType() == TokenType.OPERATOR) {
                elements.add(getOperation(token.getValue()));
                continue;
            } else if (token.getValue().equals(".")) {
                continue;
            }

            Element element = new Element(this.getLine(), token);

            // Strips a leading point from longer values, so ".size" becomes "size", while a lone
            // point stays as it is.
            if (element.getValue().startsWith(".") && element.getValue().length() > 1) {
                element.setValue(element.getValue().substring(1));
            }

            // A signed number right after an operand, as in n-1, is a subtraction.
            if (element.getValue().startsWith("-") && !elements.isEmpty() && (!(elements.get(elements.size() - 1) instanceof Operation) || elements.get(elements.size() - 1) == Operation.CLOSING_BRACKET)) {
                elements.add(getOperation("-"));
                element.setValue(element.getValue().substring(1));
            }

            // A following opening parenthesis makes this element a call. The passed input is
            // cleared and tokens are read up to the matching closing parenthesis, with level
            // tracking nesting so that only commas at depth 1 split arguments. Example: f(a, g(b,
            // c)) yields the two arguments a and g(b, c), each parsed as its own Expression on a
            // part of this line, and f() yields none.
            if (tokenizer.getNextToken().isOpeningParenthese()) {
                tokenizer.setPassedInput("");

                final List<Expression> arguments = new ArrayList<>();

                Integer level = 0;

                while (tokenizer.hasNextToken()) {
                    token = tokenizer.nextToken();

                    if (token.isComma() && level == 1) {
                        tokenizer.truncateToken(token);
                    }

                    if (token.isOpeningParenthese()) {
                        level++;

                        if (level == 1) {
                            tokenizer.truncateToken(token);
                        }
                    } else if (token.isClosingParenthese()) {
                        level--;

                        if (level == 0) {
                            tokenizer.truncateToken(token);
                            break;
                        }
                    } else if (token.isComma() && level == 1) {
                        arguments.add(new Expression(this.getLine().part(tokenizer.getPassedInput().trim())));

                        tokenizer.setPassedInput("");
                    }
                }

                // Text after the last top-level comma becomes the final argument; empty text adds
                // nothing, so an empty call keeps an empty argument array.
                if (!tokenizer.getPassedInput().trim().isEmpty()) {
                    arguments.add(new Expression(this.getLine().part(tokenizer.getPassedInput().trim())));
                }

                // Sets Function even with zero arguments, which the Element constructor alone
                // would not do for an empty argument list.
                element
                        .setPreferredTarget(Function.class)
                        .setArguments(arguments.toArray(new Expression[arguments.size()]));
            }

            if (tokenizer.getNextToken().isOpeningCurlyBracket()) { // Content of the curly brackets becomes the element's sub-lines
                tokenizer.setPassedInput("");

                // Counts nested braces so the loop stops only at the brace that closes the first
                // one, with everything read left in the passed input.
                Integer level = 0;

                while (tokenizer.hasNextToken()) {
                    token = tokenizer.nextToken();

                    if (token.isOpeningCurlyBracket()) {
                        level++;
                    } else if (token.isClosingCurlyBracket()) {
                        level--;

                        if (level == 0) {
                            break;
                        }
                    }
                }

                // The collected text is parsed as a code source named after this line's source and
                // numbered from this line; the sub-lines of its first line become the element's
                // sub-lines.
                element
                        .setSubLines(new ListCodeSource(
                                this.getLine().getSource().getIdentifier(),
                                this.getLine().getNumber(),
                                tokenizer.getPassedInput()
                        ).getSubLines().get(0).getSubLines());

                // When the block used up the tokenizer, reading continues with the line's extra
                // input so that elements after the block are still parsed.
                if (!tokenizer.hasNextToken()) {
                    tokenizer.setCurrentInput(this.getLine().getExtra());
                }
            }

            elements.add(element);
        }

        // The first element inherits the line's own sub-lines unless a brace block already gave it
        // some.
        if (!elements.isEmpty() && !elements.get(0).hasSubLines()) {
            elements.get(0).setSubLines(this.getLine().getSubLines());
        }

        return elements.toArray(new Element[elements.size()]);
    }

    public CodeLine getLine() {
        return this.line;
    }

    public Element[] getElements() {
        return this.elements;
    }

    /**
     * Linear search by exact operator text; text with no matching Operation is reported as an
     * InternalException rather than as a user error.
     */
    private static Operation getOperation(final String content) {
        for (final Operation operation : OPERATORS) {
            if (operation.getValue().equals(content)) {
                return operation;
            }
        }

        throw new InternalException(CodeLine.NATIVE, "Could not find operation for operator \"" + content + "\".");
    }

    /**
     * One operand of an expression: its text, its token type, its call arguments and the kind of
     * scope element it should be looked up as.
     */
    public static class Element extends LineParent {

        private final TokenType type;
        private String value;
        private Expression[] arguments;

        /**
         * Kind of scope element to resolve the value as: Function for calls, Variable otherwise,
         * as set by the constructor and by parse.
         */
        private Class<? extends ScopeElement> preferredTarget;

        public Element(final LineParent parent, final String value, final TokenType type, final Expression... arguments) {
            super(parent);

            // Any given argument makes this a call target; parse also sets Function explicitly for
            // calls written with empty parentheses.
            this.preferredTarget = arguments.length > 0 ? Function.class : Variable.class;

            this.value = value;
            this.type = type;
            this.arguments = arguments;
        }

        public Element(final LineParent parent, final Token token, final Expression... arguments) {
            this(parent, token.getValue(), token.getType(), arguments);
        }

        public String toString() {
            return this.getValue();
        }

        public String getValue() {
            return this.value;
        }

        public void setValue(final String value) {
            this.value = value;
        }

        public Class<? extends ScopeElement> getPreferredTarget() {
            return this.preferredTarget;
        }

        public Element setPreferredTarget(final Class<? extends ScopeElement> preferredTarget) {
            this.preferredTarget = preferredTarget;
            return this;
        }

        public Expression[] getArguments() {
            return this.arguments;
        }

        public void setArguments(final Expression[] arguments) {
            this.arguments = arguments;
        }

        public TokenType getType() {
            return this.type;
        }

        public List<CodeLine> getSubLines() {
            return super.getSubLines();
        }
    }
}
