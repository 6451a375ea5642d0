package dorrerex.stacsql.database;

import edu.utexas.stac.Cost;

/**
 * The comparisons a WHERE clause can make between a column and a value.
 */
public enum SQLConditions {
    /**
     * There is no <= or >=, and a statement using one fails to parse.
     */
    EQUALS("="), NOT_EQUALS("!="), LESS_THAN("<"), GREATER_THAN(">");

    // The operator as it is written in a statement
    private final String symbol;

    SQLConditions(String symbol) {
        Cost.inc();
        this.symbol = symbol;
    }

    /**
     * Gets the operator as it is written in a statement
     * @return the operator, such as "="
     */
    @Override
    public String toString() {
        Cost.inc();
        return symbol;
    }
}
