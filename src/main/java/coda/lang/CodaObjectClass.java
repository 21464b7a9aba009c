/*
 * Defines the root Object class of the Coda runtime with two native methods, toString and equals.
 * Both are built as anonymous Functions whose get runs the base Function.get before computing its
 * result.
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.headers.function.Parameter;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Value;

public class CodaObjectClass extends CodaClass {
    public CodaObjectClass(BlockHeaderScope<?> parent) {
        // Passes a null superclass path and an empty string array, whereas int and long both name
        // coda.lang.Object.
        super(CodeLine.NATIVE, parent, "Object", Privacy.PUBLIC, false, (String) null, new String[]{});
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toString", "coda.lang.string", false, false, Privacy.PUBLIC) {
    
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        // The result is the path of the class returned by getCodaClass(), not any
                        // content of the object.
                        return new Value(getRuntime().getEvaluator().createString(this,
                                getCodaClass().getPath()), codeLine);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "equals", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(getPath(), "obj", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        // Compares by reference: only the very same object as getCodaObject()
                        // gives true, so two separate objects with equal contents are unequal.
                        return new Value(
                                getRuntime().getEvaluator().createBoolean(this, getCodaObject() == arguments[0].getContent()), codeLine);
                    }
                };
            }
        });
    }
    
}
