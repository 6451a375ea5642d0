package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.List;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
 * An action for the `INSERT INTO` SQL statement.
 */
public class SQLInsertAction extends SQLBaseAction {

    // What to print if the user puts "HELP"
    private static final String HELP_STRING = "Syntax: INSERT INTO <table_name> [(column1 [, column2, ...])] VALUES (value_1 [, value_2, ...])\n" +
            "Creates a record in the table with the given values." +
            "OR:\t" +
            "INSERT INTO <table_name> VALUES (value_1 [, value_2, ...])";

    private String tableName;
    /**
     * Null when the statement names no columns. It is reset on every build because the instance is
     * shared across parses.
     */
    private List<String> columns;
    private List<String> values;

    // Helper flag for determining if we should print HELP
    private boolean isHelp = false;

    /**
     * Creates an SQLInsertAction
     */
    public SQLInsertAction() {
        super();
        Cost.inc();
    }

    /**
     * Builds the action from a token list using INSERT statements. This
     * handles parsing column labels and inserting a new row of values
     * into the database.
     *
     * @param tokens list of SQLToken's to build the action from
     * @return true if the call was successful
     * @throws IllegalKeywordException if there is a syntax error in the tokens
     */
    @Override
    public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        isHelp = false;
        // Check that the first token is a "INSERT" keyword
        if (checkedGet(tokens).getKeyword() != SQLKeywords.INSERT) {
            return false;
        }
        // Clear INSERT statement
        checkedRemove(tokens);

        // Now need to check if there's any help tokens
        if (checkedGet(tokens).getKeyword() == SQLKeywords.HELP) {
            checkedRemove(tokens);
            isHelp = true;
            return true;
        }

        // Next should be INTO, throw error if it's anything else
        assertKeyword(checkedRemove(tokens), SQLKeywords.INTO);

        // Next should be the table name
        SQLToken token = checkedRemove(tokens);
        assertLiteral(token);
        tableName = token.getLiteral();

        // Next step needs to either be VALUES or LEFT_PARENTHESIS
        SQLToken next = checkedRemove(tokens);
        // assertKeyword only rules out literals; other keywords reach the default branch below.
        assertKeyword(next);
        switch (next.getKeyword()) {
            // Get column names, which are comma separated
            case LEFT_PARENTHESIS:
                // Now parse the column names
                columns = parseCommaSeparatedValues(tokens);

                // If that ends with a right parenthesis then we're good!
                assertKeyword(checkedRemove(tokens), SQLKeywords.RIGHT_PARENTHESIS);

                // The next token has to be a "VALUES" token or else we're screwed
                assertKeyword(checkedRemove(tokens), SQLKeywords.VALUES);
                break;
            case VALUES:
                // No names given; drop any column names left from a previous statement
                columns = null;
                break;
            default: // error for unexpected token
                // The message embeds the token's toString, e.g. "Invalid token found after table
                // name: TOKEN WHERE@15".
                throw new IllegalKeywordException("Invalid token found after table name: " + next, next.getPosition());
        }

        // Now we can do the building for the row

        // Check for the left parenthesis
        next = checkedRemove(tokens);
        // Example: "INSERT INTO t (a, b) VALUES (1, 2)" gives columns [a, b] and values [1, 2].
        assertKeyword(next, SQLKeywords.LEFT_PARENTHESIS);

        // Now handle the values
        values = parseCommaSeparatedValues(tokens);

        // If that ends with a right parenthesis then we're good!
        next = checkedRemove(tokens);
        // A value containing spaces splits into several literals; parseCommaSeparatedValues stops
        // at the second word, which then fails here.
        assertKeyword(next, SQLKeywords.RIGHT_PARENTHESIS);

        return true;
    }

    /**
     * Returns INSERT
     *
     * @return SQLKeywords.INSERT
     */
    @Override
    public SQLKeywords getTriggerToken() {
        Cost.inc();
        return SQLKeywords.INSERT;
    }

    /**
     * Prepares INSERT statement to be conducted on the specified
     * database
     *
     * @param database the database to run the action on
     */
    @Override
    public void prepare(SQLDatabase database) {
        Cost.inc();
        if (isHelp) {
            database.echo(HELP_STRING);
        } else {
            // columns is null when no column list was given.
            database.INSERT(tableName, columns, values);
        }
        isHelp = false;
    }

    /**
     * Returns a string representation of this operation.
     *
     * @return INSERT table columns values
     */
    @Override
    public String toString() {
        Cost.inc();
        return "INSERT " + tableName + " " + columns + " " + values;
    }

}
