/*
 * Read-eval-print loop for Coda. Each input line is parsed as a block body and turned into blocks
 * scoped to this interpreter. Those blocks are run, and the results of evaluation blocks are
 * printed. All reading and printing goes through the runtime's IO interface streams. start loops
 * until input ends or stop sets the interrupt flag. The parsing context is parented to this scope,
 * so parsed code resolves against it.
 */
package at.dominik.coda.utils;

import at.dominik.coda.exceptions.CodaException;
import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.parsers.Parser;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.EvaluationBlock;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.source.ListCodeSource;
import at.dominik.coda.type.Value;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class InteractiveInterpreter extends BlockHeaderScope<Block> {

    private final ParsingContext context;
    private Boolean usePrompt;
    private Boolean interrupted;

    public InteractiveInterpreter(CodaRuntime runtime, PrintStream outputStream, InputStream inputStream) {
        super(CodeLine.NATIVE, runtime, "Interactive Interpreter");
        context = new ParsingContext(runtime);
        interrupted = false;
        usePrompt = true;
        getContext().setParent(this);
    }

    @Override
    protected Block build(Scope scope) {
        // This scope only hosts blocks created from input, so asking it to build itself as a block
        // is an error.
        throw new InternalException(getCodeLine(), "Can not build interactive interpreter.");
    }

    public void interprete(String input) {
        try {
            // Wrapping the input in braces parses it as one block, whose sub-images are the
            // entries created and run below.
            List<BlockImage<?>> images = Parser.parse(getContext(), new ListCodeSource(getName(), -1, "{" + input + "}")).get(0).getSubImages();
            // Every block is created before any of them runs, so a try is linked to its catch.
            List<Block> blocks = new ArrayList<>();
            for (BlockImage<?> image : images) {
                blocks.add(image.create(this));
            }
            for (Block block : blocks) {
                block.run();
                if (block instanceof EvaluationBlock) {
                    Value result = ((EvaluationBlock) block).getLatestResult();
                    if (result.getContent() != null) {
                        getRuntime().getIOInterface().getOutputStream().println(result.getContent());
                    }
                }
            }
        } catch (Exception ex) {
            // Coda errors print a full stack trace, while any other exception prints only its
            // class and message; neither stops the loop in start.
            if (ex instanceof CodaException) {
                ex.printStackTrace(getRuntime().getIOInterface().getErrorStream());
            } else {
                getRuntime().getIOInterface().getErrorStream().println(ex.getClass().getName() + ": " + ex.getMessage());
            }
        }
    }

    public void start() {
        setInterrupted(false);
        Scanner s = new Scanner(getRuntime().getIOInterface().getInputStream());
        if (isUsingPrompt()) {
            getRuntime().getIOInterface().getOutputStream().print("coda> ");
        }
        // The flag is checked only between lines, so stop takes effect after the current line and
        // any pending read finish.
        while (!isInterrupted() && s.hasNextLine()) {
            interprete(s.nextLine());
            if (isUsingPrompt()) {
                getRuntime().getIOInterface().getOutputStream().print("coda> ");
            }
        }
        // Closing the scanner also closes the runtime's input stream.
        s.close();
    }

    public void stop() {
        setInterrupted(true);
    }

    public Boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(Boolean value) {
        interrupted = value;
    }

    public ParsingContext getContext() {
        return context;
    }

    public void setUsePrompt(Boolean value) {
        usePrompt = value;
    }

    public Boolean isUsingPrompt() {
        return usePrompt;
    }

}
