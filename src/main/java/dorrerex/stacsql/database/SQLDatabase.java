package dorrerex.stacsql.database;

import edu.utexas.stac.Cost;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory SQL database that the SQLActions run on. Tables keep their columns, types and rows in the order
 * they were made, and every result, change and error is printed to the database's PrintStream. A statement
 * that fails prints one line starting with "Error:" and changes nothing.
 */
public class SQLDatabase {

    // A table: its column names and types, and its rows, one cell a column, null for an empty cell
    private static class Table {
        /**
         * The given list is kept as it is, not copied, and indexOf on it turns a column name into
         * a row index.
         */
        private List<String> columnNames;
        /**
         * Runs parallel to columnNames, so index i gives the type of column i.
         */
        private List<SQLDataTypes> columnTypes;
        /**
         * Every row has one cell per column, in columnNames order.
         */
        private List<String[]> rows = new ArrayList<String[]>();
    }

    // Where the database prints its output
    private PrintStream out;

    // The tables by name, in the order they were made
    private Map<String, Table> tables = new LinkedHashMap<String, Table>();

    /**
     * Creates a new, empty SQLDatabase
     * @param out the stream to print results and errors to
     */
    public SQLDatabase(PrintStream out) {
        Cost.inc();
        this.out = out;
    }

    /**
     * Prints the given text
     * @param text the text to print
     */
    public void echo(String text) {
        Cost.inc();
        out.println(text);
    }

    /**
     * Adds an empty table
     * @param name the name of the table, which must not be taken
     * @param columnNames the names of the columns
     * @param columnTypes the types of the columns, in the same order
     */
    public void CREATE_TABLE(String name, List<String> columnNames, List<SQLDataTypes> columnTypes) {
        Cost.inc();
        // A taken name leaves the existing table and its rows as they were.
        if (tables.containsKey(name)) {
            out.println("Error: table " + name + " already exists");
            return;
        }
        Table table = new Table();
        table.columnNames = columnNames;
        table.columnTypes = columnTypes;
        tables.put(name, table);
        out.println("Created table " + name);
    }

    /**
     * Removes a table
     * @param name the name of the table
     */
    public void DROP(String name) {
        Cost.inc();
        try {
            // Called only so a missing table throws before anything is removed.
            table(name);
            tables.remove(name);
            out.println("Dropped table " + name);
        } catch (IllegalArgumentException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /**
     * Adds one row to a table
     * @param name the name of the table
     * @param columns the columns the values are for, or null for every column in order
     * @param values the values of the row
     */
    public void INSERT(String name, List<String> columns, List<String> values) {
        Cost.inc();
        try {
            Table table = table(name);
            // With no column list, the values go to every column in table order, so their count
            // must equal the column count.
            List<String> names = columns == null ? table.columnNames : columns;
            if (names.size() != values.size()) {
                throw new IllegalArgumentException(values.size() + " values given for " + names.size() + " columns");
            }
            // All names are resolved before the row is built, so an unknown column adds nothing.
            // For "(name, id) VALUES (bob, 10)" the indexes are [1, 0] and the row is [10, bob].
            int[] indexes = indexes(table, names);
            // Columns left unnamed stay null and print as "null".
            String[] row = new String[table.columnNames.size()];
            for (int i = 0; i < indexes.length; i++) {
                Cost.inc();
                checkValue(table.columnTypes.get(indexes[i]), values.get(i));
                row[indexes[i]] = values.get(i);
            }
            // The row is added only after every value passed checkValue, so a bad value leaves the
            // table unchanged.
            table.rows.add(row);
            out.println("Inserted 1 row into " + name);
        } catch (IllegalArgumentException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /**
     * Prints a header line of the column names, then one line for each matching row
     * @param fields the columns to print in that order, or [*] for every column
     * @param name the name of the table
     * @param where the clause the rows must match, or null for every row
     */
    public void SELECT(List<String> fields, String name, SQLWhereClause where) {
        Cost.inc();
        try {
            Table table = table(name);
            // Only a lone "*" means every column; "*" among other names is looked up as a column
            // and fails.
            List<String> names = fields.equals(Collections.singletonList("*")) ? table.columnNames : fields;
            // Columns and the WHERE clause are checked before the header prints, so an error
            // prints only the Error line.
            int[] indexes = indexes(table, names);
            List<String[]> rows = matching(table, where);
            out.println(String.join(" | ", names));
            for (String[] row : rows) {
                Cost.inc();
                List<String> cells = new ArrayList<String>();
                for (int index : indexes) {
                    Cost.inc();
                    // String.valueOf prints an empty cell as "null".
                    cells.add(String.valueOf(row[index]));
                }
                out.println(String.join(" | ", cells));
            }
        } catch (IllegalArgumentException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /**
     * Sets columns to new values in the matching rows
     * @param name the name of the table
     * @param fields the columns to set
     * @param values the new values, in the same order
     * @param where the clause the rows must match, or null for every row
     */
    public void UPDATE(String name, List<String> fields, List<String> values, SQLWhereClause where) {
        Cost.inc();
        try {
            Table table = table(name);
            int[] indexes = indexes(table, fields);
            // Every new value is checked before any row is written, so one bad value changes no
            // row.
            for (int i = 0; i < indexes.length; i++) {
                Cost.inc();
                checkValue(table.columnTypes.get(indexes[i]), values.get(i));
            }
            // The list holds the table's own row arrays, so writing a cell changes the table in
            // place.
            List<String[]> rows = matching(table, where);
            for (String[] row : rows) {
                Cost.inc();
                for (int i = 0; i < indexes.length; i++) {
                    Cost.inc();
                    row[indexes[i]] = values.get(i);
                }
            }
            out.println("Updated " + count(rows.size()) + " in " + name);
        } catch (IllegalArgumentException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /**
     * Removes the matching rows from a table
     * @param name the name of the table
     * @param where the clause the rows must match, or null for every row
     */
    public void DELETE(String name, SQLWhereClause where) {
        Cost.inc();
        try {
            Table table = table(name);
            List<String[]> rows = matching(table, where);
            // Arrays compare by identity, so only the matched rows go, even when another row has
            // the same cells.
            table.rows.removeAll(rows);
            out.println("Deleted " + count(rows.size()) + " from " + name);
        } catch (IllegalArgumentException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /**
     * Removes every row from a table, keeping the table and its columns
     * @param name the name of the table
     */
    public void TRUNCATE(String name) {
        Cost.inc();
        try {
            Table table = table(name);
            // Taken before clear, which would make it 0.
            int removed = table.rows.size();
            table.rows.clear();
            out.println("Truncated " + name + ": deleted " + count(removed));
        } catch (IllegalArgumentException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /**
     * Prints each table with its columns, their types and its row count
     */
    public void DBINFO() {
        Cost.inc();
        // There is no return here, but the loop below does nothing on an empty map.
        if (tables.isEmpty()) {
            out.println("The database has no tables");
        }
        for (Map.Entry<String, Table> entry : tables.entrySet()) {
            Cost.inc();
            Table table = entry.getValue();
            List<String> columns = new ArrayList<String>();
            for (int i = 0; i < table.columnNames.size(); i++) {
                Cost.inc();
                columns.add(table.columnNames.get(i) + " " + table.columnTypes.get(i));
            }
            out.println(entry.getKey() + " (" + String.join(", ", columns) + "): " + count(table.rows.size()));
        }
    }

    // Gets a table by name, or throws if there is none
    private Table table(String name) {
        Cost.inc();
        Table table = tables.get(name);
        if (table == null) {
            throw new IllegalArgumentException("no table " + name);
        }
        return table;
    }

    // Gets the indexes of the named columns, or throws if one does not exist
    private int[] indexes(Table table, List<String> names) {
        Cost.inc();
        // This local hides the out field within this method.
        int[] out = new int[names.size()];
        for (int i = 0; i < out.length; i++) {
            Cost.inc();
            // Names must match exactly, case included; if a name repeats, indexOf gives the first.
            out[i] = table.columnNames.indexOf(names.get(i));
            if (out[i] < 0) {
                throw new IllegalArgumentException("no column " + names.get(i));
            }
        }
        return out;
    }

    // Throws if the value is not a whole number where the type is INT
    private void checkValue(SQLDataTypes type, String value) {
        Cost.inc();
        if (type == SQLDataTypes.INT) {
            try {
                // Rejects text, values outside the int range and null, so an empty cell cannot be
                // a WHERE value on an INT column.
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(value + " is not a whole number");
            }
        }
    }

    // Gets the rows matching the clause, or every row if it is null
    private List<String[]> matching(Table table, SQLWhereClause where) {
        Cost.inc();
        if (where == null) {
            // Returns a copy, so DELETE removes from table.rows while going through a separate
            // list.
            return new ArrayList<String[]>(table.rows);
        }
        int index = indexes(table, Collections.singletonList(where.getColumn()))[0];
        SQLDataTypes type = table.columnTypes.get(index);
        // The value is checked once here, so parsing it in matches cannot fail. "id < y" gives "y
        // is not a whole number".
        checkValue(type, where.getValue());
        List<String[]> out = new ArrayList<String[]>();
        for (String[] row : table.rows) {
            Cost.inc();
            if (where.matches(type, row[index])) {
                out.add(row);
            }
        }
        return out;
    }

    // Counts rows in words, such as "1 row" or "2 rows"
    private String count(int rows) {
        Cost.inc();
        return rows + (rows == 1 ? " row" : " rows");
    }
}
