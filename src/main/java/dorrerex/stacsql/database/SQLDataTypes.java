package dorrerex.stacsql.database;

/**
 * The column types a table can have: INT for whole numbers and VARCHAR for text.
 */
public enum SQLDataTypes {
    /**
     * Only INT values are checked; a VARCHAR cell takes any text.
     */
    INT, VARCHAR
}
