/*
 * Defines the native byte class, whose build creates CodaByte instances with the class as their
 * parent and no content yet. The constructor registers equals and toString, then loadFunctions
 * registers conversions to int, long, double, char and boolean. When a header is built, it yields
 * a Function that reads the CodaByte it is bound to through getParent and converts the stored
 * Byte. The evaluator's result is wrapped in a Value.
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

public class CodaByteClass extends CodaClass {

    public CodaByteClass(BlockHeaderScope<?> parent){
        super(CodeLine.NATIVE, parent, "byte", Privacy.PUBLIC, true, "coda.lang.Object");
        // equals declares one parameter, obj, and a coda.lang.boolean return type.
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "equals", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(futureSuperPath, "obj", null)){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        // Only another byte is compared, so an argument of any other type yields
                        // false even when its number is equal, such as byte 5 against int 5.
                        // arguments[0] must be present.
                        if(Type.equals(arguments[0].getType(), CodaByteClass.this)){
                            CodaByte codaByte = ((CodaByte)getParent());
                            // Byte.equals compares the boxed values, so 5 against 5 gives true. A
                            // receiver whose content was never set returns null from getContent,
                            // and this call then throws.
                            return new Value(getRuntime().getEvaluator().createBoolean(this, codaByte.getContent().equals(((CodaByte)arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                        }

                        // A mismatch result is tagged with the caller's code line instead of the
                        // native one.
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
                        CodaByte codaByte = ((CodaByte)getParent());
                        // A byte with no content renders as the text null here, because string
                        // concatenation prints null that way.
                        return new Value(getRuntime().getEvaluator().createString(this, "" + codaByte.getContent()), CodeLine.NATIVE);
                    }
                };
            }
        });
        // The conversions are appended after equals and toString.
        loadFunctions();
    }

    @Override
    public CodaObject build(Scope parent){
        // Ignores the parent argument, so the new CodaByte gets this class as its parent scope and
        // starts with null content.
        return new CodaByte(this);
    }

    /**
     * Each conversion reads the bound CodaByte's Byte content, so setContent must have run first.
     */
    private void loadFunctions(){
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toInteger", "coda.lang.int", false, false, Privacy.PUBLIC){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaByte codaByte = ((CodaByte)getParent());
                        // Widens the signed byte, so -5 stays -5 as an int.
                        return new Value(getRuntime().getEvaluator().createInteger(this, codaByte.getContent().intValue()), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toLong", "coda.lang.long", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaByte codaByte = ((CodaByte)getParent());
                        // Widening to long keeps the value and sign, so 127 gives 127L and -1
                        // gives -1L.
                        return new Value(getRuntime().getEvaluator().createLong(this, codaByte.getContent().longValue()), CodeLine.NATIVE);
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
                        CodaByte codaByte = ((CodaByte)getParent());
                        // Yields the same number as a double, so -3 gives -3.0.
                        return new Value(getRuntime().getEvaluator().createDouble(this, codaByte.getContent().doubleValue()), CodeLine.NATIVE);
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
                        CodaByte codaByte = ((CodaByte)getParent());
                        // Casting a byte to char sign-extends first, so 65 gives 'A' but -1 gives
                        // the character U+FFFF.
                        return new Value(getRuntime().getEvaluator().createCharacter(this, (char)codaByte.getContent().byteValue()), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toBoolean", "coda.lang.boolean", false, false, Privacy.PUBLIC){
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaByte codaByte = ((CodaByte)getParent());
                        // Only the value exactly 1 maps to true, so 0, 2 and -1 all give false.
                        return new Value(getRuntime().getEvaluator().createBoolean(this, codaByte.getContent().byteValue() == 1), CodeLine.NATIVE);
                    }
                };
            }
        });
    }
}
