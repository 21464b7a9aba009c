/*
 * Turns a line holding only an opening brace into a BodyImage under the current parent. When the
 * previous line produced a block header, the body is not added on its own: a nested BodyImage goes
 * into it instead, and the onDone callback later moves all of its sub-images into that header.
 */
package at.dominik.coda.parsing.parsers;

import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.ParsingResult;
import at.dominik.coda.scope.blocks.headers.BlockHeader;
import at.dominik.coda.scope.blocks.images.BodyImage;
import at.dominik.coda.source.CodeLine;

import java.util.regex.Pattern;

public class BodyParser implements Parser<BodyImage> {

    protected static final Pattern PATTERN = Pattern.compile(
        "\\{"
    );

    public ParsingResult<BodyImage> parse(final ParsingContext context, final CodeLine line) {
        final ParsingResult<BodyImage> result = new ParsingResult<>(new BodyImage(line, context.getParent()));

        if (context.getLastResult() != null && context.getLastResult().getContent() instanceof BlockHeader) {
            final BlockHeader<?> header = (BlockHeader<?>) context.getLastResult().getContent();
            result.getContent().getSubImages().add(new BodyImage(line, result.getContent()));

            result
                .setAddable(false)
                .setOnDone(() -> header.getSubImages().addAll(result.getContent().getSubImages()));
        }

        return result;
    }
}
