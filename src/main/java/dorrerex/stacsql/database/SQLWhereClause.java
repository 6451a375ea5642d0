package dorrerex.stacsql.database;

import edu.utexas.stac.Cost;

/**
 * A WHERE clause comparing one column of a row with a value. On an INT column both sides compare as numbers,
 * on a VARCHAR column as text.
 */
public class SQLWhereClause {

    // The name of the column to compare
    private String column;

    // How the cell compares with the value
    private SQLConditions condition;

    // The value to compare the cell with
    private String value;

    /**
     * Creates a new SQLWhereClause
     * @param column the name of the column to compare
     * @param condition how the cell must compare with the value
     * @param value the value to compare the cell with
     */
    public SQLWhereClause(String column, SQLConditions condition, String value) {
        Cost.inc();
        this.column = column;
        this.condition = condition;
        this.value = value;
    }

    /**
     * Gets the name of the column the clause compares
     * @return the column name
     */
    public String getColumn() {
        Cost.inc();
        return column;
    }

    /**
     * Gets the value the clause compares the column with
     * @return the value
     */
    public String getValue() {
        Cost.inc();
        return value;
    }

    /**
     * Tells whether a cell of the clause's column matches the clause. An empty cell matches no condition.
     * @param type the type of the column
     * @param cell the cell's value, or null if it is empty
     * @return if the cell matches the clause or not
     */
    public boolean matches(SQLDataTypes type, String cell) {
        Cost.inc();
        // An empty cell fails every condition, NOT_EQUALS included, so "id != 10" skips a row
        // whose id is empty.
        if (cell == null) {
            return false;
        }
        // INT compares as numbers, so 9 is less than 10 even though "9" sorts after "10" as text.
        // The cell parses because INT cells were checked when written.
        int order = type == SQLDataTypes.INT
                ? Integer.compare(Integer.parseInt(cell), Integer.parseInt(value))
                : cell.compareTo(value);
        switch (condition) {
            case EQUALS:
                return order == 0;
            case NOT_EQUALS:
                return order != 0;
            case LESS_THAN:
                return order < 0;
            // Any condition not named above, GREATER_THAN among them, is treated as greater than.
            default:
                return order > 0;
        }
    }

    /**
     * Converts the clause to a string as it is written in a statement
     * @return the clause, such as "WHERE id = 5"
     */
    @Override
    public String toString() {
        Cost.inc();
        // The condition prints as its symbol, such as "=".
        return "WHERE " + column + " " + condition + " " + value;
    }
}
