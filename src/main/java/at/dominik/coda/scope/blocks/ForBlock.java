/*
 * A loop block whose passes are driven by its ForType, which receives this block to run. It keeps
 * the continue counter that the Loop contract reads and writes.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.headers.forloop.ForHeader;
import at.dominik.coda.scope.blocks.headers.forloop.ForType;

public class ForBlock extends Block implements Loop {
	
	private ForType type;
	private Integer continues;
	
	public ForBlock(Scope parent, ForType type) {
		super(parent);
		this.type = type;
	}
	
	@Override
	public ForHeader getImage() {
		return (ForHeader) super.getImage();
	}
	
	@Override
	public void run() {
		CodaRuntime.getTracer().addTrace(this);
		// Resets the counter at the start of each whole run, so a count left from an earlier run
		// does not carry over.
		setContinues(0);
		getType().run(this);
		// Empties this block's element list after the loop, so the next run starts with none.
		getElements().clear();
	}
	
	public ForType getType() {
		return type;
	}
	
	public void setType(ForType type) {
		this.type = type;
	}
	
	@Override
	public Integer getContinues() {
		return continues;
	}
	
	@Override
	public void setContinues(Integer amount) {
		continues = amount;
	}
	
}
