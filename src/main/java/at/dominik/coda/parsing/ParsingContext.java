/*
 * Carries the mutable state a parser needs while one source is parsed: the runtime, the line being
 * parsed, the result of the previous line, the block that new images attach to, and a FIFO queue
 * of finish jobs. The parent starts as the runtime itself and is moved with setParent;
 * getCodaClass walks up from it to the enclosing class.
 */
package at.dominik.coda.parsing;

import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.imports.ImportHolder;

import java.util.LinkedList;
import java.util.Queue;

public class ParsingContext extends ImportHolder {

    private final CodaRuntime runtime;
    private final Queue<Runnable> finishJobs;

    private CodeLine codeLine;
    private ParsingResult<?> lastResult;
    private BlockImage<?> parent;

    public ParsingContext(final CodaRuntime runtime) {
        this.parent = runtime;

        this.runtime = runtime;
        this.finishJobs = new LinkedList<>();
    }

    public CodeLine getCodeLine() {
        return this.codeLine;
    }

    public void setCodeLine(final CodeLine codeLine) {
        this.codeLine = codeLine;
    }

    /**
     * Follows getParent().getReference() upward until it reaches a CodaClass or a block without a
     * parent; outside any class it throws LookupException for the given line.
     */
    public CodaClass getCodaClass(final CodeLine codeLine) {
        BlockImage<?> parent = this.getParent().getReference();

        while (parent != null && parent.getParent() != null && !(parent instanceof CodaClass)) {
            parent = parent.getParent().getReference();
        }

        if (parent != null && parent instanceof CodaClass) {
            return (CodaClass) parent;
        }

        throw new LookupException(codeLine, "class", true);
    }

    /**
     * Copies the line, last result, imports and parent into a fresh context on the same runtime;
     * the finish-job queue is not copied, so the clone starts with an empty one.
     */
    public ParsingContext clone() {
        final ParsingContext context = new ParsingContext(this.getRuntime());

        context.setLastResult(this.getLastResult());
        context.setImports(this.getImports());
        context.setCodeLine(this.getCodeLine());
        context.setParent(this.getParent());

        return context;
    }

    public ParsingContext removeFinishJob(final Runnable job) {
        this.getFinishJobs().remove(job);

        return this;
    }

    public ParsingContext addFinishJob(final Runnable job) {
        this.getFinishJobs().add(job);
        return this;
    }

    public Queue<Runnable> getFinishJobs() {
        return this.finishJobs;
    }

    public CodaRuntime getRuntime() {
        return this.runtime;
    }

    public ParsingResult<?> getLastResult() {
        return this.lastResult;
    }

    public ParsingContext setLastResult(final ParsingResult<?> lastResult) {
        this.lastResult = lastResult;
        return this;
    }

    public BlockImage<?> setParent(final BlockImage<?> parent) {
        this.parent = parent;
        return parent;
    }

    public BlockImage<?> getParent() {
        return this.parent;
    }
}
