package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.ArrayList;
import java.util.List;

import dorrerex.stacsql.database.SQLDataTypes;
import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
 * An action for using `CREATE TABLE` SQL statements. Conforms to generic
 * SQL table creation syntax.
 */
public class SQLCreateAction extends SQLBaseAction {

    /*
     * Syntax: CREATE TABLE <table name> (column_name column_type [, ...])
     */

    // What to print if the user puts "HELP" after the CREATE
    private static final String HELP_STRING = "Syntax: CREATE TABLE <table name> (column_name_1 column_type_1 [, column_name_2 column_type_2 ...])\n" +
            "Creates a table with the given name, column names, and column data types.";

    // Database info
    private String tableName;
    private List<String> columnNames = new ArrayList<String>();
    // Data types; must come from SQLDataTypes
    private List<SQLDataTypes> columnTypes = new ArrayList<SQLDataTypes>();

    // Helper flag for determining if we should print HELP
    private boolean isHelp = false;

    /**
     * Constructs a new SQLCreateAction
     */
    public SQLCreateAction() {
        super();
        Cost.inc();
    }

    /**
     * Builds a CREATE operation. CREATE keyword, TABLE keyword,
     * literal with name, and open parenthesis start an operation.
     *
     * @param tokens list of SQLToken's to build the action from
     * @return true if the call was successful
     * @throws IllegalKeywordException if there is a syntax error in the tokens
     */
    @Override
    public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException {
        Cost.inc();
        // A build that ends in a syntax error is never prepared, so help mode is cleared here too.
        isHelp = false;
        // The instance is reused by every parse, so the column lists restart on each build;
        // tableName is simply overwritten.
        columnNames = new ArrayList<String>();
        columnTypes = new ArrayList<SQLDataTypes>();

        // Check that the first token is a CREATE keyword
        if (checkedGet(tokens).getKeyword() != SQLKeywords.CREATE) {
            // Returning false before consuming anything leaves the list intact for the next known
            // action.
            return false;
        }
        // Once CREATE is consumed, any mismatch throws instead of returning false, including a
        // bare CREATE with nothing after it.
        checkedRemove(tokens);

        // Check for a help statement
        if (checkedGet(tokens).getKeyword() == SQLKeywords.HELP) {
            // Tokens after HELP are not consumed here; the parser rejects them as leftovers.
            checkedRemove(tokens);
            isHelp = true;
            return true;
        }

        // Expect the TABLE keyword
        assertKeyword(checkedRemove(tokens), SQLKeywords.TABLE);

        // Next token needs to be a table name
        SQLToken token = checkedRemove(tokens);
        assertLiteral(token);
        this.tableName = token.getLiteral();

        // This needs to be a list of arguments to the statement starting with a parenthesis
        assertKeyword(checkedRemove(tokens), SQLKeywords.LEFT_PARENTHESIS);

        // Then a list of column name, type, column name, type, etc:
        do {
            // name, type
            token = checkedRemove(tokens);
            // Each column needs a literal name and a literal type, so "()" or a lone name fails.
            Cost.inc();
            assertLiteral(token);
            columnNames.add(token.getLiteral());
            token = checkedRemove(tokens);
            assertLiteral(token);

            // Types are matched to SQLDataTypes constants after upper-casing. The message text is
            // built so the exception's quoting reads "near token 'foo': 'Invalid SQL data type.'".
            try {
                columnTypes.add(SQLDataTypes.valueOf(token.getLiteral().toUpperCase()));
            } catch (IllegalArgumentException e) {
                // Throw an IllegalKeywordException for incorrect data types, even though it's not a keyword
                // that was found incorrectly
                throw new IllegalKeywordException(token.getLiteral() + "': 'Invalid SQL data" +
                        " type.", token.getPosition());
            }

            // COMMA or RIGHT_PARENTHESIS. if it's not RIGHT_PARENTHESIS or COMMA it will throw an error
            token = checkedRemove(tokens);
            // Any keyword passes here. Only COMMA continues the loop, and anything other than
            // RIGHT_PARENTHESIS is rejected after it.
            assertKeyword(token);
        } while(token.getKeyword() == SQLKeywords.COMMA);

        // Make sure we end at the right parenthesis
        assertKeyword(token, SQLKeywords.RIGHT_PARENTHESIS);

        return true;
    }

    /**
     * Returns CREATE
     *
     * @return SQLKeywords.CREATE
     */
    @Override
    public SQLKeywords getTriggerToken() {
        Cost.inc();
        return SQLKeywords.CREATE;
    }

    /**
     * Prepares a CREATE operation to be conducted with the active
     * database, or prints the help text in HELP mode.
     *
     * @param database the database to run the action on
     */
    @Override
    public void prepare(SQLDatabase database) {
        Cost.inc();
        if (isHelp) {
            database.echo(HELP_STRING);
        } else {
            database.CREATE_TABLE(tableName, columnNames, columnTypes);
        }
        isHelp = false;
    }

    /**
     * Returns a string representation of this operation.
     *
     * @return table name, column names, and column types
     */
    @Override
    public String toString() {
        Cost.inc();
        return "CREATE " + tableName + " " + columnNames + " " + columnTypes;
    }

}
