package at.dominik.coda.utils.tokenizing;

import java.util.regex.Pattern;

/**
 * Declaration order is match priority, because the tokenizer takes the first type whose pattern
 * matches. So BOOLEAN, NULL and INITIALIZE win over IDENTIFIER, though only as whole words, and
 * FP_NUMBER is tried before NUMBER so "1.5" is not cut to "1".
 */
public enum TokenType {
	
	STRING("\\\".*?\\\""),
	BOOLEAN("(false|true)\\b"),
	
	/**
	 * Accepts -9 to 255 with a b/B suffix; "200b" matches, "256b" does not and falls through to
	 * NUMBER.
	 */
	BYTE("((\\-)?[0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(b|B)"),
	
	CHARACTER("\\'.\\'", "\\'\\\\b\\'", "\\'\\\\f\\'", "\\'\\\\n\\'",
			"\\'\\\\t\\'", "\\'\\\\r\\'", "\\'\\\\\\\\'"),
	
	INITIALIZE("new\\s+[a-zA-Z0-9\\.]+"),
	ARRAY("[a-zA-Z0-9\\.]+\\s*\\[.*?\\]"),
	NULL("null\\b", "nullptr\\b", "none\\b", "nothing\\b", "empty\\b"),
	
	COMMENTS("\\/\\/", "\\#"),
	
	ESCAPING(Pattern.compile("^(\n)")),
	
	FP_NUMBER("-?([0-9]+e?)((\\.[0-9]+(e[0-9]+)?)(d|D)?|(d|D))"),

	NUMBER("-?[0-9]+(l|L)?"),
	
	TOKEN("\\/\\*", "\\*\\/", "\\:", "\\{", "\\}", "\\;", "\\,", "\\."),

	/**
	 * Longer operators come first so "===" is not read as "==" then "=".
	 */
	OPERATOR("\\(", "\\)", "\\=\\=\\=", "\\!\\=\\=", "\\=\\=", "\\!\\=",
			"\\<\\=", "\\>\\=", "\\=", "\\+\\=", "\\-\\=", "\\*\\=", 
			"\\/\\=", "\\%\\=", "\\+", "\\*", "\\-", "\\/", "\\%",
			"\\!", "\\&", "\\|", "\\^", "instanceof\\b", "\\>", "\\<"),
	
	IDENTIFIER("[a-zA-Z0-9_\\.]+"),
	/**
	 * Used only when point identifiers are off; "a.b" then yields "a", and "." is matched by
	 * TOKEN.
	 */
	IDENTIFIER_NO_POINT("[a-zA-Z0-9_]+");
	
	private final Pattern[] possiblePatterns;
	
	TokenType(Pattern... possiblePatterns) {
		this.possiblePatterns = possiblePatterns;
	}	
	
	TokenType(String... possiblePatterns) {
		this(toPatternArray(possiblePatterns));
	}	
	
	public String getName() {
		return this.name();
	}
	
	public Pattern[] getPossiblePatterns() {
		return this.possiblePatterns;
	}
	
	private final static Pattern[] toPatternArray(String... strs) {
		Pattern[] array = new Pattern[strs.length];
		for(Integer i = 0; i < array.length; i++) {
			// Each pattern is anchored at the start, so it only matches the front of the remaining
			// input.
			array[i] = Pattern.compile("^(" + strs[i] + ")");
		}
		return array;
	}
	
}
