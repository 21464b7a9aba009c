/*
 * Wraps the image a parser produced together with flags that tell the caller how to handle it: the
 * push rule, whether the image is added, whether its sub-lines are parsed, and an optional onDone
 * callback.
 */
package at.dominik.coda.parsing;

import at.dominik.coda.scope.blocks.images.BlockImage;

public class ParsingResult<T extends BlockImage<?>> {

    private final T content;

    private PushRule pushRule;
    private Boolean addable;
    private Boolean parseSubLines;
    private Runnable onDone;

    /**
     * Defaults are ALLOW, addable and sub-lines parsed; onDone stays null unless it is set.
     */
    public ParsingResult(final T content) {
        this.content = content;

        this.pushRule = PushRule.ALLOW;
        this.addable = true;
        this.parseSubLines = true;
    }

    public Boolean isAddable() {
        return this.addable;
    }

    public ParsingResult<T> setAddable(final Boolean addable) {
        this.addable = addable;
        return this;
    }

    public Boolean parseSubLines() {
        return this.parseSubLines;
    }

    public ParsingResult<T> setParsingSubLines(final Boolean parseSubLines) {
        this.parseSubLines = parseSubLines;
        return this;
    }

    public PushRule getPushRule() {
        return this.pushRule;
    }

    public ParsingResult<T> setPushRule(final PushRule pushRule) {
        this.pushRule = pushRule;
        return this;
    }

    public T getContent() {
        return this.content;
    }

    public ParsingResult<T> setOnDone(final Runnable onDone) {
        this.onDone = onDone;
        return this;
    }

    public Runnable getOnDone() {
        return this.onDone;
    }
}
