package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.List;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
 * A "dummy" SQLAction that is only used for printing out information about the current SQL database.
 */
public class SQLDBInfoAction extends SQLBaseAction {

    // What to print if the user puts "HELP"
    private static final String HELP_STRING = "Syntax: DBINFO\n" +
            "Prints info about the database.";

    // Helper flag for determining if we should print HELP
    private boolean isHelp = false;

    /**
     * Creates an SQLDBInfoAction
     */
    public SQLDBInfoAction() {
        super();
        Cost.inc();
    }

    /**
     * Builds an action from a DBINFO keyword, optionally followed by HELP.
     *
     * @param tokens list of SQLToken's to build the action from
     * @return true if the call was successful
     * @throws IllegalKeywordException if there is a syntax error in the tokens
     */
    @Override
    public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        isHelp = false;
        // Check that the first token is a DBINFO keyword
        if (checkedGet(tokens).getKeyword() != SQLKeywords.DBINFO) {
            // Returning false leaves the list untouched for the next known action.
            return false;
        }
        // Pop off the DBINFO
        checkedRemove(tokens);

        // Now need to check if there's any help tokens
        if (!tokens.isEmpty() && checkedGet(tokens).getKeyword() == SQLKeywords.HELP) {
            // The isEmpty test above lets a bare DBINFO end the statement; without it checkedGet
            // would throw end-of-tokens.
            checkedRemove(tokens);
            isHelp = true;
            return true;
        }

        // Any other token after DBINFO is left in place, so "DBINFO x" fails in the parser at x.
        return true;
    }

    /**
     * DBINFO is the trigger word
     *
     * @return SQLKeywords.DBINFO
     */
    @Override
    public SQLKeywords getTriggerToken() {
        Cost.inc();
        return SQLKeywords.DBINFO;
    }

    /**
     * Prepares DBINFO action to be conducted on the specified
     * database.
     *
     * @param database the database to run the action on
     */
    @Override
    public void prepare(SQLDatabase database) {
        Cost.inc();
        if (isHelp) {
            database.echo(HELP_STRING);
        } else {
            database.DBINFO();
        }
        // Cleared after each prepare so the shared instance does not stay in help mode.
        isHelp = false;
    }

    /**
     * Returns a string representation of this operation.
     *
     * @return DBINFO
     */
    @Override
    public String toString() {
        Cost.inc();
        return "DBINFO";
    }

}
