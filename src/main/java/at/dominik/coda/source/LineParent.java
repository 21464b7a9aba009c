/*
 * Links lines into a tree: each node keeps its parent and a list of nested CodeLine objects, and
 * walks the parent chain up to the CodeSource at the root to find its source or location name.
 */
package at.dominik.coda.source;

import at.dominik.coda.exceptions.LookupException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineParent {

    private LineParent parent;
    private List<CodeLine> subLines;

    public LineParent(LineParent parent, List<CodeLine> subLines) {
        this.parent = parent;
        this.subLines = subLines;
    }

    public LineParent(LineParent parent, CodeLine... subLines) {
        // Copies the given lines into a growable ArrayList, so the list accepts later adds.
        this(parent, new ArrayList<>(Arrays.asList(subLines)));
    }

    /* Internal */

    public Boolean hasSubLines() {
        return !getSubLines().isEmpty();
    }

    public CodeSource getSource() {
        if (getParent() != null) {
            return getParent().getSource();
        }

        // Reached when the chain ends in a null parent without meeting a CodeSource, which
        // overrides getSource.
        throw new LookupException(this, "source", false);
    }

    /* Java API */

    public LineParent getParent() {
        return parent;
    }

    public void setParent(LineParent parent) {
        this.parent = parent;
    }

    public List<CodeLine> getSubLines() {
        return subLines;
    }

    public void setSubLines(List<CodeLine> subLines) {
        this.subLines = subLines;
    }

    public String getLocationDetails() {
        LineParent parent = this;
        while (parent != null && !(parent instanceof CodeSource)) {
            parent = parent.getParent();
        }

        return parent != null && parent instanceof CodeSource ? ((CodeSource) parent).getIdentifier() : "?";
    }
}
