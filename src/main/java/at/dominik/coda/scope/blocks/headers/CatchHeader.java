/*
 * Header of a catch block. It keeps the bound variable name and the names of the types to catch.
 * Those names are resolved to runtime Types on the first build, and the built CatchBlock is linked
 * to the image directly above this header.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CatchBlock;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Type;

public class CatchHeader extends BlockHeader<CatchBlock> {
	
	private final String variableName;
	private final String[] catchableTypesNames;
	
	/**
	 * Null until the first build; after that it is an array parallel to catchableTypesNames.
	 */
	private Type[] catchableTypes;
	
	public CatchHeader(CodeLine codeLine, BlockImage<?> parent, String variableName, String... catchableTypesNames) {
		
		super(codeLine, parent);
		
		this.variableName = variableName;
		this.catchableTypesNames = catchableTypesNames;
		
	}
	
	@Override
	protected CatchBlock build(Scope parent) {
		
		// Names are resolved only once; later builds reuse the array. A name the runtime cannot
		// resolve fails the build.
		if(this.getCatchableTypes() == null) {
			
			this.setCatchableTypes(new Type[this.getCatchableTypesNames().length]);
			
			for(Integer i = 0; i < this.getCatchableTypes().length; i++)
				this.getCatchableTypes()[i] = this.getRuntime().getType(this, this.getCatchableTypesNames()[i]);
			
		}
		
		return new CatchBlock(parent);
		
	}
	
	@Override
	public CatchBlock create(Scope parent) {
		
		CatchBlock catchBlock = super.create(parent);
		// create is overridden rather than build so that linking happens after the base create
		// returns its block.
		catchBlock.autoLink(this.getAbove());
		
		return catchBlock;
		
	}
	
	public String getVariableName() {
		return this.variableName;
	}
	
	public String[] getCatchableTypesNames() {
		return this.catchableTypesNames;
	}
	
	public Type[] getCatchableTypes() {
		return this.catchableTypes;
	}
	
	public void setCatchableTypes(Type[] catchableTypes) {
		this.catchableTypes = catchableTypes;
	}
	
}
