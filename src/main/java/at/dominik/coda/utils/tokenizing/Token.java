/*
 * Holds one lexed piece of a line, its TokenType and its exact text. Every is* check compares that
 * text with a fixed symbol, except isComment, which checks the type.
 */
package at.dominik.coda.utils.tokenizing;

public class Token {
	
	/**
	 * Returned when the input runs out. Its empty text and TOKEN type make every is* check false.
	 */
	public final static Token EMPTY = new Token(TokenType.TOKEN, "");
	
	private final TokenType type;
	private final String value;
	
	protected Token(TokenType type, String value) {
		this.type = type;
		this.value = value;
	}
	
	public String toString() {
		return this.getValue();
	}
	
	public Boolean isOpeningParenthese() {
		return this.getValue().equals("(");
	}
	
	public Boolean isClosingParenthese() {
		return this.getValue().equals(")");
	}
	
	public Boolean isOpeningComment() {
		return this.getValue().equals("/*");
	}
	
	public Boolean isClosingComment() {
		return this.getValue().equals("*/");
	}
	
	public Boolean isComment() {
		if(this.getType() == TokenType.COMMENTS)
			return true;
		return false;
	}
	
	public Boolean isNewLine() {
		return this.getValue().equals("\n");
	}
	
	public Boolean isOpeningCurlyBracket() {
		return this.getValue().equals("{");
	}
	
	public Boolean isSemicolon() {
		return this.getValue().equals(";");
	}
	
	public Boolean isClosingCurlyBracket() {
		return this.getValue().equals("}");
	}
	
	public Boolean isComma() {
		return this.getValue().equals(",");
	}
	
	public String getValue() {
		return value;
	}
	
	public TokenType getType() {
		return type;
	}
	
}
