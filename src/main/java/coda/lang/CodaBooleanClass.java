/*
 * Defines the native boolean class of the Coda runtime, whose instances are CodaBoolean objects
 * created by build. The constructor registers equals and toString, then addFunctions registers the
 * numeric and character conversions, each as a FunctionHeader added to the class's sub-images.
 * When a header is built for a scope, it yields a Function whose get reads the CodaBoolean it
 * belongs to through getParent and converts that object's content. The result comes from the
 * runtime evaluator and is wrapped in a Value.
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.headers.function.Parameter;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;

public class CodaBooleanClass extends CodaClass {

    /**
     * Return type names given to the headers below are looked up through getRuntime().getType only
     * when a header's build runs, not while this constructor registers them.
     */
    public CodaBooleanClass(BlockHeaderScope<?> parent){
        super(CodeLine.NATIVE, parent, "boolean", Privacy.PUBLIC, true, "coda.lang.Object");
        // equals declares one parameter named obj and coda.lang.boolean as its return type.
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "equals", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(futureSuperPath, "obj", null)){
            @Override
            public Function build(Scope parent) {
                // Each build call creates a fresh Function whose return type is resolved from the
                // header's type name.
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        // Every native method in this class runs the base Function handling before
                        // it computes its own result.
                        super.get(codeLine, arguments);
                        // Only an argument whose type matches this boolean class is compared, so
                        // an int 1 passed to true.equals falls through to false. arguments[0] is
                        // read without a length check, so the obj argument must be supplied.
                        if(Type.equals(arguments[0].getType(), CodaBooleanClass.this)){
                            CodaBoolean codaBoolean = ((CodaBoolean)getParent());
                            // Unwraps both sides to their stored contents and compares them with
                            // equals, so true.equals(true) gives true and true.equals(false) gives
                            // false. getParent is cast to CodaBoolean, so this Function must be
                            // built with the boolean instance as its parent.
                            return new Value(getRuntime().getEvaluator().createBoolean(this, codaBoolean.getContent().equals(((CodaBoolean)arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                        }

                        // A type mismatch gives false, and this result carries the caller's code
                        // line rather than the native one.
                        return new Value(getRuntime().getEvaluator().createBoolean(this, false), codeLine);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toString", "coda.lang.string", false, false, Privacy.PUBLIC){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaBoolean codaBoolean = ((CodaBoolean)getParent());
                        // Concatenation with an empty string renders the content as Java prints
                        // it, so true becomes the text true.
                        return new Value(getRuntime().getEvaluator().createString(this, "" + codaBoolean.getContent()), CodeLine.NATIVE);
                    }
                };
            }
        });
        // The conversions are appended after equals and toString in the sub-image list.
        addFunctions();
    }

    @Override
    public CodaObject build(Scope parent){
        // Ignores the given parent scope and makes the class itself the new CodaBoolean's parent.
        return new CodaBoolean(this);
    }

    /**
     * Adds one conversion per target type, and each one maps true to one and false to zero in that
     * type.
     */
    private void addFunctions(){
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toInteger", "coda.lang.int", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaBoolean codaBoolean = ((CodaBoolean)getParent());
                        // For example, true gives int 1 and false gives int 0.
                        return new Value(getRuntime().getEvaluator().createInteger(this, codaBoolean.getContent() ? 1 : 0), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toLong", "coda.lang.long", false, false, Privacy.PUBLIC){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaBoolean codaBoolean = ((CodaBoolean)getParent());
                        // Same mapping with long literals, so the result is 1L or 0L.
                        return new Value(getRuntime().getEvaluator().createLong(this, codaBoolean.getContent() ? 1L : 0L), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toDouble", "coda.lang.double", false, false, Privacy.PUBLIC){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaBoolean codaBoolean = ((CodaBoolean)getParent());
                        // Gives 1.0 or 0.0 as a double.
                        return new Value(getRuntime().getEvaluator().createDouble(this, codaBoolean.getContent() ? 1D : 0D), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toCharacter", "coda.lang.char", false, false, Privacy.PUBLIC){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaBoolean codaBoolean = ((CodaBoolean)getParent());
                        // Produces the digit characters '1' and '0', not the characters whose
                        // codes are one and zero.
                        return new Value(getRuntime().getEvaluator().createCharacter(this, codaBoolean.getContent() ? '1' : '0'), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toByte", "coda.lang.byte", false, false, Privacy.PUBLIC){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaBoolean codaBoolean = ((CodaBoolean)getParent());
                        // The int chosen by the conditional is cast to byte, which keeps 1 and 0
                        // unchanged.
                        return new Value(getRuntime().getEvaluator().createByte(this, (byte)(codaBoolean.getContent() ? 1 : 0)), CodeLine.NATIVE);
                    }
                };
            }
        });
    }
}
