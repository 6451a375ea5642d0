package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.ArrayList;
import java.util.List;

import dorrerex.stacsql.database.SQLConditions;
import dorrerex.stacsql.database.SQLWhereClause;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
 * An abstract class adding convenience methods to an SQLAction. This extends a
 * convenience layer for building and validating SQLTokens.
 */
public abstract class SQLBaseAction implements SQLAction {

    /**
     * Creates an SQLBaseAction
     */
    public SQLBaseAction() {
        Cost.inc();
    }

    /**
     * Checks if a token is a keyword or not. Throws an IllegalKeywordException if it is not.
     * @param token the token to test
     * @throws IllegalKeywordException if the token is not a keyword
     */
    public void assertKeyword(SQLToken token) throws IllegalKeywordException {
        Cost.inc();
        // Any keyword passes, symbols such as COMMA included; only literals fail, and they are
        // reported by their text.
        if (token.getKeyword() == null) {
            if (token.getLiteral() != null) {
                throw new IllegalKeywordException(token.getLiteral(), token.getPosition());
            } else {
                throw new IllegalKeywordException("null", token.getPosition());
            }
        }
    }

    /**
     * Asserts that a Token is a keyword of a certain type
     * @param token the token to test
     * @param keyword the keyword type to test
     * @throws IllegalKeywordException if the token is not the right keyword
     */
    public void assertKeyword(SQLToken token, SQLKeywords keyword) throws IllegalKeywordException {
        Cost.inc();
        // The error names the token actually found, never the expected keyword.
        if (token.getKeyword() != keyword) {
            if (token.getKeyword() != null) {
                throw new IllegalKeywordException(token.getKeyword().toString(), token.getPosition());
            } else {
                if (token.getLiteral() != null) {
                    throw new IllegalKeywordException(token.getLiteral(), token.getPosition());
                } else {
                    throw new IllegalKeywordException("null", token.getPosition());
                }
            }
        }
    }

    /**
     * Asserts that a SQLToken is a literal
     * @param token the token to test
     * @throws IllegalKeywordException if the token is a keyword
     */
    public void assertLiteral(SQLToken token) throws IllegalKeywordException {
        Cost.inc();
        if (token.getKeyword() != null) {
            throw new IllegalKeywordException(token.getKeyword().toString(), token.getPosition());
        }
        if (token.getLiteral() == null) {
            throw new IllegalKeywordException("null", token.getPosition());
        }
    }

    // the last token that was validated
    private SQLToken lastToken;

    /**
     * Checks and peeks at the first token in the list
     * @param tokens the token list to get the top token from
     * @return the top token
     * @throws IllegalKeywordException if the list is empty
     */
    public SQLToken checkedGet(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        // Check if there's a token to look at
        if (tokens.isEmpty()) {
            // The end-of-input error points just past the last peeked token, e.g. literal "t"@12
            // gives 13. lastToken belongs to the instance and is kept across builds.
            if (lastToken.isLiteral()) {
                throw new IllegalKeywordException("Unexpected end of tokens.",
                        lastToken.getPosition() + lastToken.getLiteral().length());
            }
            else {
                throw new IllegalKeywordException("Unexpected end of tokens.",
                        lastToken.getPosition() + lastToken.getKeyword().toString().length());
            }
        } else {
            // peek at the token
            lastToken = tokens.get(0);
            return lastToken;
        }
    }

    /**
     * Checks and removes the first token in the list
     * @param tokens the token list to get the top token from
     * @return the top token
     * @throws IllegalKeywordException if the list is empty
     */
    public SQLToken checkedRemove(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        SQLToken out = checkedGet(tokens);
        // The caller's list is consumed in place, so it must be mutable; removing index 0 shifts
        // the remaining tokens on each call.
        tokens.remove(0);
        return out;
    }

    /**
     * Parse a series of TOKEN COMMA TOKEN COMMA TOKEN [...] into a list of literal tokens
     * @param tokens the token list to parse
     * @return the series of literal tokens
     * @throws IllegalKeywordException if the comma separated list is malformed
     */
    public List<String> parseCommaSeparatedValues(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        List<String> values = new ArrayList<String>();
        SQLToken token;
        // At least one literal is required. The loop ends on the first non-comma token without
        // consuming it, so "a , b )" gives [a, b] and leaves ")" for the caller. A trailing comma
        // before ")" fails at assertLiteral.
        do {
            token = checkedRemove(tokens);
            Cost.inc();
            assertLiteral(token);
            values.add(token.getLiteral());

            // Don't advance if there's no comma
            token = checkedGet(tokens);
            if (token.getKeyword() == SQLKeywords.COMMA) {
                checkedRemove(tokens);
            }
        } while (token.getKeyword() == SQLKeywords.COMMA);

        return values;
    }

    /**
     * Parses a standard WHERE clause from a list of tokens. Supports the comparisons =, !=, < and >
     * between a column and some literal. If there is no where clause, then this function does
     * nothing and returns null.
     * @param tablename the name of the table the clause applies to
     * @param tokens the tokens to get the clause from
     * @return an SQLWhereClause that can be used during query execution
     * @throws IllegalKeywordException if the WHERE clause is malformed
     */
    public SQLWhereClause parseWhereClause(String tablename, List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        // No tokens after the table name means no WHERE; returning null here avoids the
        // end-of-input error from checkedGet.
        if (tokens.isEmpty()) return null;
        SQLToken token = checkedGet(tokens);

        // Don't do anything if no WHERE comes next
        if (token.isLiteral() || token.getKeyword() != SQLKeywords.WHERE) {
            // The token is left in place, so anything other than WHERE becomes the parser's
            // leftover-token error.
            return null;
        }

        // Remove WHERE
        checkedRemove(tokens);

        // Parse out the clause arguments
        token = checkedRemove(tokens);
        assertLiteral(token);
        String argument = token.getLiteral();

        // Parse the comparison operator
        token = checkedRemove(tokens);
        assertLiteral(token);

        SQLConditions condition;
        // Operators are plain literals and need spaces around them: "id=5" is one literal, so
        // "WHERE id=5" fails with end of tokens.
        switch (token.getLiteral()) {
            case "=":
                condition = SQLConditions.EQUALS; break;
            case "!=":
                condition = SQLConditions.NOT_EQUALS; break;
            case "<":
                condition = SQLConditions.LESS_THAN; break;
            case ">":
                condition = SQLConditions.GREATER_THAN; break;
            default:
                // An unknown operator such as "<=" is reported by the token's toString, e.g.
                // "LITERAL: <=@20".
                throw new IllegalKeywordException(token.toString(), token.getPosition());
        }

        token = checkedRemove(tokens);
        assertLiteral(token);

        return new SQLWhereClause(argument, condition, token.getLiteral());
    }
}
