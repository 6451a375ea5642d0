package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.List;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
 * An action for the DROP TABLE SQL statement.
 */
public class SQLDropAction extends SQLBaseAction {

    // What to print if the user puts "HELP"
    private static final String HELP_STRING = "Syntax: DROP TABLE <table_name>\n" +
            "Deletes the table with the given name";

    private String tableName;

    // Helper flag for determining if we should print HELP
    private boolean isHelp = false;

    /**
     * Creates an SQLDropAction
     */
    public SQLDropAction() {
        super();
        Cost.inc();
    }

    /**
     * Builds an action using DROP as an operation and then it takes the
     * subsequent table name.
     *
     * @param tokens list of SQLToken's to build the action from
     * @return true if the call was successful
     * @throws IllegalKeywordException if there is a syntax error in the tokens
     */
    @Override
    public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        isHelp = false;
        // Check that the first token is a "DROP" keyword
        if (checkedGet(tokens).getKeyword() != SQLKeywords.DROP) {
            // Returning false before consuming anything leaves the list intact for the next known
            // action.
            return false;
        }
        // Clear DROP statement
        checkedRemove(tokens);

        // Now need to check if there's any help tokens
        if (checkedGet(tokens).getKeyword() == SQLKeywords.HELP) {
            // Only HELP is consumed; anything after it is left for the parser to reject. A bare
            // DROP throws end-of-tokens on this check.
            checkedRemove(tokens);
            isHelp = true;
            return true;
        }

        // Next should be TABLE, throw error if it's anything else
        assertKeyword(checkedRemove(tokens), SQLKeywords.TABLE);

        // Next should be the table name
        SQLToken token = checkedRemove(tokens);
        // Keywords match case-insensitively, so a table named like one, e.g. "drop", is rejected
        // here.
        assertLiteral(token);
        tableName = token.getLiteral();

        // Tokens after the name are not consumed; the parser reports the first of them as an
        // illegal keyword.
        return true;
    }

    /**
     * Returns DROP
     *
     * @return SQLKeywords.DROP
     */
    @Override
    public SQLKeywords getTriggerToken() {
        Cost.inc();
        return SQLKeywords.DROP;
    }

    /**
     * Prepares DROP action to be conducted on the specified database.
     *
     * @param database the database to run the action on
     */
    @Override
    public void prepare(SQLDatabase database) {
        Cost.inc();
        if (isHelp) {
            database.echo(HELP_STRING);
        } else {
            database.DROP(tableName);
        }
        isHelp = false;
    }

    /**
     * Returns a string representation of this operation.
     *
     * @return DROP table name
     */
    @Override
    public String toString() {
        Cost.inc();
        return "DROP " + tableName;
    }

}
