/*
 * Turns raw text from loadRawLines into a tree of CodeLine objects, with the source itself as the
 * root. loadLines first cuts the token stream into lines at newlines, semicolons, a top-level "{"
 * and a top-level "}", tracking line numbers by hand, then nests each line under the innermost
 * open block. Parsed lines are appended to existing sub-line lists, so a second run would add them
 * again; it must run after whatever loadRawLines reads is set.
 */
package at.dominik.coda.source;

import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.utils.Parenterizer;
import at.dominik.coda.utils.tokenizing.Token;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CodeSource extends LineParent {

    private final String identifier;
    private Integer startingLineNumber;

    public CodeSource(String identifier, Boolean autoLoad, Integer startingLineNumber) {
        super(null);
        this.identifier = identifier;
        this.startingLineNumber = startingLineNumber;
        // autoLoad runs loadLines inside this constructor, before subclass fields are assigned.
        if (autoLoad) setSubLines(loadLines());
    }

    public CodeSource(String identifier, Boolean autoLoad) {
        this(identifier, autoLoad, 0);
    }

    @Override
    public String toString() {
        return getIdentifier();
    }

    @Override
    public CodeSource getSource() {
        return this;
    }

    protected abstract String loadRawLines() throws IOException;

    protected List<CodeLine> loadLines() {
        final String singleLine;

        try {
            singleLine = loadRawLines();
        } catch (IOException exception) {
            throw new ParseException(exception);
        }

        Tokenizer tokenizer = new Tokenizer(new CodeLine(this, singleLine, getStartingLineNumber()));

        List<CodeLine> lines = new ArrayList<>();
        CodeLine line = new CodeLine(this, "", tokenizer.getLine().getNumber());
        // open counts unclosed parentheses, letting an expression span source lines; comments
        // counts nested block comments, whose tokens are dropped.
        Integer open = 0;
        Integer comments = 0;

        while (tokenizer.hasNextToken()) {
            Token token = tokenizer.nextToken();

            // A top-level "}" ends the current line and starts the next, so "x }" gives "x" and
            // "}".
            if (token.isNewLine() || (token.isClosingCurlyBracket() && open == 0 && comments == 0)) {

                if (token.isNewLine()) {
                    line.setNumber(line.getNumber() + 1);
                }

                // trim changes the line even when it is not emitted; blank lines are dropped but
                // still counted.
                if (open == 0 && !line.trim().getContent().isEmpty()) {
                    lines.add(line);
                    line = new CodeLine(this,
                            token.isNewLine() ? "" : token.getValue(),
                            line.getNumber());
                } else if (!token.isNewLine()) {
                    // Only a "}" on an empty line lands here; below, a newline inside parentheses
                    // stays in the text.
                    line.setContent(line.getContent() + token.getValue());
                } else if (open != 0) {
                    /*
                     * Apply the new line
                     */
                    line.setContent(line.getContent() + "\n");
                }
            } else {
                if (token.isOpeningParenthese() && comments == 0)
                    open++;
                else if (token.isClosingParenthese() && comments == 0) {
                    open--;
                } else if (token.isOpeningCurlyBracket() && !tokenizer.getNextToken().isNewLine() && open == 0 && comments == 0) {
                    // A "{" with more text after it gets a newline injected, so the header ends at
                    // the brace; counting the number down first keeps it unchanged.
                    line.setNumber(line.getNumber() - 1);
                    tokenizer.setCurrentInput("\n" + tokenizer.getCurrentInput());
                } else if (token.isSemicolon() && comments == 0) {
                    // A semicolon is dropped for a newline, so "a; b" gives lines "a" and "b" with
                    // the same number.
                    line.setNumber(line.getNumber() - 1);
                    tokenizer.setCurrentInput("\n" + tokenizer.getCurrentInput());
                    continue;
                } else if (token.isOpeningComment()) {
                    comments++;
                    tokenizer.setIgnoringUnknownTokens(true);
                    continue;
                } else if (token.isClosingComment()) {
                    comments--;
                    if (comments < 0) throw new ParseException(line, "Invalid closing comment.");
                    if (comments == 0) tokenizer.setIgnoringUnknownTokens(false);
                    continue;
                } else if (token.isComment()) {
                    // A line comment drops tokens up to its newline, which is used up here, so
                    // only the number is counted.
                    tokenizer.setIgnoringUnknownTokens(true);

                    while (tokenizer.hasNextToken()) {
                        if (tokenizer.nextToken().isNewLine()) {
                            line.setNumber(line.getNumber() + 1);
                            break;
                        }
                    }

                    tokenizer.setIgnoringUnknownTokens(false);
                    continue;
                } else if (comments > 0) {
                    continue;
                }

                // Kept tokens get one trailing space each; trim removes the last when the line is
                // emitted.
                line.setContent(line.getContent() + token.getValue() + " ");

                if (open < 0) {
                    throw new ParseException(line, "Invalid closing parenthese.");
                } else if (comments < 0) {
                    throw new ParseException(line, "Invalid closing comment.");
                }
            }
        }

        if (open != 0) {
            throw new ParseException(tokenizer.getLine(), "Invalid opening parenthese.");
        } else if (comments != 0) {
            throw new ParseException(tokenizer.getLine(), "Invalid opening comment.");
        }

        Parenterizer<LineParent> parenterizer = new Parenterizer<>();
        parenterizer.push(this);

        //For each line in lines, nest those lines that shall be nested.
        for (CodeLine codeLine : lines) {
            if (codeLine.getContent().equals("\n")) continue;

            // A "}" line closes the innermost block and is itself placed under the enclosing one.
            if (codeLine.getContent().startsWith("}")) {
                LineParent lineParent = parenterizer.pop();

                // Text after the brace that starts with "." once spaces are removed, as in "} .x",
                // moves to the closed block's extra, leaving "}".
                if (!codeLine.getContent().replace(" ", "").equals("}") && codeLine.getContent().replace(" ", "").charAt(1) == '.' && lineParent instanceof CodeLine) {
                    CodeLine parent = (CodeLine) lineParent;
                    parent.setContent(parent.getContent());
                    parent.setExtra(codeLine.getContent().substring(1));
                    codeLine.setContent("}");
                }
            }

            // An empty stack means the source itself was popped by one "}" too many.
            if (parenterizer.isEmpty()) {
                throw new ParseException(codeLine, "Line has no parent. There is an invalid } in the code above.");
            }

            codeLine.setParent(parenterizer.peek());
            parenterizer.peek().getSubLines().add(codeLine);

            // A line ending with "{" becomes the parent of following lines until its "}".
            if (codeLine.canHaveSubLines()) parenterizer.push(codeLine);
        }

        return getSubLines();
    }

    /* Java API */

    public String getIdentifier() {
        return identifier;
    }

    public Integer getStartingLineNumber() {
        return startingLineNumber;
    }

    public void setStartingLineNumber(Integer startingLineNumber) {
        this.startingLineNumber = startingLineNumber;
    }
}
