/*
 * Splits one code line into Tokens on demand. nextToken tries each TokenType in declaration order
 * against the front of currentInput, cuts off the match and appends it plus a space to
 * passedInput, so passedInput records what was consumed. getNextToken peeks without consuming, and
 * appendToken, finishToken and truncateToken push text back, drop a known prefix or undo the
 * passed record. Options switch off dotted identifiers, or turn unmatched text into one-character
 * TOKENs instead of a ParseException.
 */
package at.dominik.coda.utils.tokenizing;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tokenizer {
	
	private final static Pattern ALL = Pattern.compile("^(.+?)");
	
	private final CodeLine line;
	
	/**
	 * When false, IDENTIFIER is skipped, so "a.b" lexes as "a", "." (a TOKEN) and "b" through
	 * IDENTIFIER_NO_POINT.
	 */
	private Boolean pointIdentifier;
	private Boolean ignoreUnknownTokens;
	
	private String passedInput;
	private String currentInput;

	public Tokenizer(CodeLine line) {
		this.line = line;
		this.passedInput = "";
		this.currentInput = line.getContent();
		
		this.ignoreUnknownTokens = false;
		this.pointIdentifier = true;
	}
	
	public Tokenizer setUsingPointIdentifier(Boolean pointIdentifier) {
		this.pointIdentifier = pointIdentifier;
		return this;
	}
	
	public Boolean isUsingPointIdentifier() {
		return this.pointIdentifier;
	}
	
	public Boolean isIgnoringUnknownTokens() {
		return this.ignoreUnknownTokens;
	}
	
	public Tokenizer setIgnoringUnknownTokens(Boolean ignoreUnknownTokens) {
		this.ignoreUnknownTokens = ignoreUnknownTokens;
		return this;
	}
	
	public Tokenizer skipToken(String value) {
		Token token = this.nextToken();
		if(!token.getValue().equals(value))
			throw new ParseException(this.getLine(), value, token.getValue());
		return this;
	}
	
	/**
	 * Collects tokens until the parentheses balance, so "(a (b)) c" gives "( a ( b ) )" and leaves
	 * "c". The count starts at zero, so if the first token is not "(" the loop stops after that
	 * one token.
	 */
	public String nextParentheses() {
		Integer open = 0;
		String content = "";
		
		while(this.hasNextToken()) {
			Token token = this.nextToken();
			if(token.getValue().equals("("))
				open++;
			else if(token.getValue().equals(")"))
				open--;
			content += token.getValue() + " ";
			if(open == 0)
				break;
		}
		return content.trim();
	}
	
	public Boolean hasNextToken() {
		// As a side effect, strips spaces and tabs from both ends of currentInput. A lone newline
		// is not stripped, so it still counts as a remaining token.
		return !(this.setCurrentInput(trimNoLineBreak(this.getCurrentInput())))
				.getCurrentInput().isEmpty();
	}
	
	public void appendToken(Token token) {
		// passedInput is left as it is; truncateToken is what removes the token from that record.
		this.setCurrentInput(token.getValue() + " " + this.getCurrentInput());
	}
	
	public void finishToken(Token token) {
		// Does nothing if the remaining input does not start with the token's text, and never
		// touches passedInput.
		if(this.getCurrentInput().startsWith(token.getValue())) {
			this.setCurrentInput(this.getCurrentInput().substring(token.getValue().length()));
		}
	}
	
	public void truncateToken(Token token) {
		// Removes the token only if it is the last entry recorded, including the trailing space
		// that replace adds; e.g. passed "int x " and token "x" leave "int ".
		if(this.getPassedInput().endsWith(token.getValue() + " ")) 
			this.setPassedInput(this.getPassedInput().substring(0, this.getPassedInput()
					.length() - token.getValue().length() - 1));
	}
	
	public Privacy nextPrivacy() {
		Token nextToken = this.nextToken();
		if(!nextToken.getValue().equals("private")
		&& !nextToken.getValue().equals("protected")
		&& !nextToken.getValue().equals("public")) {
			throw new InvalidStatementException(this.getLine(),
					"Privacy " + nextToken.getValue() + " is not valid. (public | protected | private)");
		}
		// The check above means only these three words reach valueOf, e.g. "public" becomes
		// PUBLIC.
		return Privacy.valueOf(nextToken.getValue().toUpperCase());
	}
	
	public Token nextToken() {
		return this.nextToken(true);
	}
	
	public Token getNextToken() {
		return this.nextToken(false);
	}
	
	protected Token nextToken(Boolean replace) {
		// End of input yields Token.EMPTY rather than an exception.
		if(!this.hasNextToken()) return Token.EMPTY;
		for(TokenType type : TokenType.values()) {
			if(type == TokenType.IDENTIFIER) {
				if(!this.isUsingPointIdentifier())
					continue;
			}
			for(Pattern possible : type.getPossiblePatterns()) {
				Matcher matcher = possible.matcher(this.getCurrentInput());
				if(matcher.find()) {
					// Only the ends are trimmed, so an ARRAY match such as "a [1]" keeps its inner
					// space.
					String content = trimNoLineBreak(matcher.group());
					// A peek skips this, so both currentInput and passedInput stay unchanged.
					if(replace) this.replace(matcher, content);
					return new Token(type, content);
				}
			}
		}
		if(this.isIgnoringUnknownTokens()) {
			// ALL is lazy, so it takes exactly one character as an unknown TOKEN.
			Matcher matcher = ALL.matcher(this.getCurrentInput());
			if(matcher.find()) {
				String content = matcher.group().trim();
				if(replace) this.replace(matcher, content);
				return new Token(TokenType.TOKEN, content);
			}
			return Token.EMPTY;
		}
		throw new ParseException(this.getLine(), 
				"Found illegal token, please delete it.\n"
				+ "\t-> " + this.getCurrentInput());
	}
	
	private void replace(Matcher matcher, String content) {
		// Every pattern is anchored with ^, so replaceFirst removes exactly the matched prefix.
		this.setCurrentInput(trimNoLineBreak(matcher.replaceFirst("")));
		this.setPassedInput(this.getPassedInput() + content + " ");
	}
	
	public void reset() {
		// Restores the full line but leaves passedInput as it was.
		this.setCurrentInput(this.getLine().getContent());
	}
	
	public String getCurrentInput() {
		return this.currentInput;
	}
	
	public Tokenizer setCurrentInput(String currentInput) {
		this.currentInput = currentInput;
		return this;
	}
	
	public String getPassedInput() {
		return this.passedInput;
	}
	
	public void setPassedInput(String passedInput) {
		this.passedInput = passedInput;
	}
	
	public CodeLine getLine() {
		return this.line;
	}
	
	/**
	 * Unlike String.trim, this keeps newlines, so ESCAPING can still match "\n" as a token.
	 */
	private static String trimNoLineBreak(String str) {
		while(str.startsWith(" ") || str.startsWith("\t"))
			str = str.substring(1, str.length());
		while(str.endsWith(" ") || str.endsWith("\t"))
			str = str.substring(0, str.length() - 1);
		return str;
	}
	
}
