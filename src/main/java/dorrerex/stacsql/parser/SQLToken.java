package dorrerex.stacsql.parser;

import edu.utexas.stac.Cost;

/**
 * A token for SQL. Tokens are different depending on the type of word the token represents as denoted by the
 * different SQLKeywords. Tokens also have a position field which is used for debugging output via
 * IllegalKeywordExceptions
 */
public class SQLToken {

    // The SQLKeyword represented by the token
    private SQLKeywords keyword;

    // The literal String represented by the token, null if the token represents a keyword
    private String literal;

    // The position of the token in the parent input string
    private int pos;

    /**
     * Creates a new SQLToken from the given text and position
     * @param text the text of the token
     * @param pos the position of the token in the parent string
     */
    public SQLToken(String text, int pos) {
        Cost.inc();
        // After construction exactly one of keyword and literal is non-null, so the "null"
        // branches in toString cannot be reached through this constructor.
        this.pos = pos;

        // Determine the token type
        switch (text) {
            // Check for weird symbols that are not letter keywords
            case "(":
                keyword = SQLKeywords.LEFT_PARENTHESIS; literal = null; break;
            case ")":
                keyword = SQLKeywords.RIGHT_PARENTHESIS; literal = null; break;
            case ",":
                keyword = SQLKeywords.COMMA; literal = null; break;
            default:
                // Check to see if the token is a special keyword
                try {
                    // Matching is case-insensitive, so "create" and "CREATE" give the same
                    // constant. An empty word matches no constant, so it falls to the catch and
                    // becomes a literal.
                    SQLKeywords possible_keyword = SQLKeywords.valueOf(text.toUpperCase());
                    // Make sure that the keyword is not a "weird" keyword that doesn't belong in the the
                    // normal keyword list. This ignores symbol keywords that are intended for
                    // token edge detection
                    if (SQLKeywords.NORMAL_KEYWORDS.contains(possible_keyword)) {
                        keyword = possible_keyword;
                        literal = null;
                    } else {
                        keyword = null;
                        literal = text;
                    }
                } catch (IllegalArgumentException e) {
                    // If the keyword doesn't exist in the SQLKeywords enum then it is not a keyword
                    // It can be assumed to be a literal
                    keyword = null;
                    literal = text;
                }
        }
    }

    /**
     * Gets the keyword this token represents. Returns null if the token represents a literal
     * @return the keyword this token represents, or null if it represents a literal
     */
    public SQLKeywords getKeyword() {
        Cost.inc();
        return keyword;
    }

    /**
     * Gets the literal string this token represents, or null if it is a keyword
     * @return the literal string this token represents, or null if it is a keyword
     */
    public String getLiteral() {
        Cost.inc();
        return literal;
    }

    /**
     * Gets the position of the token in the parent string. The position is measured in terms of characters,
     * so it is possible for the position to not be accurately represented by an index of an SQLToken.
     * @return the position of the token in the parent string
     */
    public int getPosition() {
        Cost.inc();
        // Offsets count characters in the tokenizer's space-normalized query, which can differ
        // from the original input.
        return pos;
    }

    /**
     * Predicate to determine if a token is a literal. Shorthand for:
     * token.getKeyword() == null && token.getLiteral() != null
     * @return if the token is a literal or not
     */
    public boolean isLiteral() {
        Cost.inc();
        return keyword == null && literal != null;
    }

    /**
     * Converts a token to a pretty string representation
     * @return a printable representation of the token
     */
    @Override
    public String toString() {
        Cost.inc();
        StringBuilder out = new StringBuilder();
        if (keyword != null) {
            out.append("TOKEN ").append(keyword.toString());
        } else if (literal != null) {
            out.append("LITERAL: ").append(literal);
        } else {
            out.append("null");
        }

        // Example: a keyword at 7 prints "TOKEN FROM@7", a literal prints "LITERAL: t@12".
        out.append("@").append(pos);
        return out.toString();
    }
}
