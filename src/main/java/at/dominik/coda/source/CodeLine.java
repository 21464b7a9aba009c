/*
 * Holds one statement or block header cut out of a source by CodeSource: its text, line number and
 * an extra suffix, plus the parent and nested lines kept by LineParent. NATIVE is the location
 * given to objects that have no source text.
 */
package at.dominik.coda.source;

import at.dominik.coda.utils.tokenizing.Tokenizer;

import java.io.IOException;

public class CodeLine extends LineParent {

    static {
        /* Dummy line for natively defined objects */
        NATIVE = new CodeLine(new CodeSource("native", false) {
            @Override
            protected String loadRawLines() throws IOException {
                return "";
            }
        }, "none", -1);
    }

    public static final CodeLine NATIVE;

    private String content;
    private String extra;
    private Integer number;

    public CodeLine(LineParent parent, String content, Integer number) {
        super(parent);
        this.content = content;
        this.number = number;
        this.extra = "";
    }

    /* Internal */

    @Override
    public String getLocationDetails() {
        // Gives "<source identifier>: <number>", e.g. "Main: 4", or "?: 4" when no CodeSource is
        // above this line.
        return String.format("%s: %s", getSourceName(), getNumber());
    }

    public String getSourceName() {
        return super.getLocationDetails();
    }

    @Override
    public String toString() {
        return getContent();
    }

    public Boolean canHaveSubLines() {
        return getContent().endsWith("{");
    }

    public Tokenizer createTokenizer() {
        return new Tokenizer(this);
    }

    public CodeLine trim() {
        // Changes this line in place and returns it.
        setContent(getContent().trim());
        return this;
    }

    /* Java Api */

    public String getContent() {
        return content;
    }

    public CodeLine setContent(String content) {
        this.content = content;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public CodeLine part(String content) {
        CodeLine codeLine = clone().setContent(content);
        codeLine.getSubLines().addAll(getSubLines());
        codeLine.setExtra(getExtra());

        return codeLine;
    }

    @Override
    public CodeLine clone() {
        // The copy's parent is this line itself, and it starts with no sub-lines; part copies
        // those over.
        return new CodeLine(this, getContent(), getNumber());
    }

}
