package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.List;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.database.SQLWhereClause;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
 * An action for the `DELETE FROM` SQL statement.
 */
public class SQLDeleteAction extends SQLBaseAction {

    /*
     * Syntax: DELETE FROM [table] [optional WHERE]
     */

    // What to print if the user puts "HELP"
    private static final String HELP_STRING = "Syntax: DELETE FROM <table name> [WHERE <condition>]\n" +
            "Deletes all records following the given condition from the table.";

    private String tableName;
    private SQLWhereClause whereClause = null;

    // Helper flag for determining if we should print HELP
    private boolean isHelp = false;

    /**
     * Creates an SQLDeleteAction
     */
    public SQLDeleteAction() {
        super();
        Cost.inc();
    }

    /**
     * Builds a DELETE operation from a list of tokens. A `DELETE FROM`
     * statement requires a DELETE token, a FROM, the table to delete from,
     * and optionally WHERE followed by a series of comparison arguments.
     *
     * @param tokens list of SQLToken's to build the action from
     * @return true if the call was successful
     * @throws IllegalKeywordException if there is a syntax error in the tokens
     */
    @Override
    public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        isHelp = false;
        // Check that the first token is a "DELETE" keyword
        if (checkedGet(tokens).getKeyword() != SQLKeywords.DELETE) {
            return false;
        }
        // Clear DELETE statement
        checkedRemove(tokens);

        // Now need to check if there's any help tokens
        if (checkedGet(tokens).getKeyword() == SQLKeywords.HELP) {
            // Only HELP is consumed; extra tokens after it are left for the parser to reject. A
            // bare DELETE throws end-of-tokens on the HELP check.
            checkedRemove(tokens);
            isHelp = true;
            return true;
        }

        // Next should be FROM, throw error if it's anything else
        assertKeyword(checkedRemove(tokens), SQLKeywords.FROM);

        // Next should be the table name
        SQLToken token = checkedRemove(tokens);
        // A keyword cannot serve as a table name because keywords match case-insensitively, so
        // "DELETE FROM from" fails here.
        assertLiteral(token);
        tableName = token.getLiteral();

        // Always reassigned, so a clause from an earlier statement is cleared to null when this
        // one has no WHERE.
        whereClause = parseWhereClause(tableName, tokens);
        return true;
    }

    /**
     * Returns DELETE
     *
     * @return SQLKeywords.DELETE
     */
    @Override
    public SQLKeywords getTriggerToken() {
        Cost.inc();
        return SQLKeywords.DELETE;
    }

    /**
     * Prepares DELETE action to be conducted on the specified database.
     *
     * @param database the database to run the action on
     */
    @Override
    public void prepare(SQLDatabase database) {
        Cost.inc();
        if (isHelp) {
            database.echo(HELP_STRING);
        } else {
            // whereClause is null when the statement had no WHERE.
            database.DELETE(tableName, whereClause);
        }
        isHelp = false;
    }

    /**
     * Returns a string representation of this operation.
     *
     * @return DELETE table whereclause
     */
    @Override
    public String toString() {
        Cost.inc();
        // Prints "null" for the clause when there is no WHERE.
        return "DELETE " + tableName + " " + whereClause;
    }
}
