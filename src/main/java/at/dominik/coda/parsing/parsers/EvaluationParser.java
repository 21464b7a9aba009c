/*
 * Catch-all parser: isSuitable returns true for every line, and parse wraps the whole line in an
 * EvaluationImage holding one Expression built from it, with sub-line parsing switched off.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.images.EvaluationImage;
import at.dominik.coda.source.CodeLine;

public class EvaluationParser implements Parser<EvaluationImage> {

    public Boolean isSuitable(final CodeLine line) {
        return true;
    }

    public ParsingResult<EvaluationImage> parse(final ParsingContext context, final CodeLine line) {
        return new ParsingResult<>(new EvaluationImage(line, context.getParent(), new Expression(line)))
            .setParsingSubLines(false);
    }
}
