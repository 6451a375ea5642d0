/*
 * Checks each statement's output by parsing it with SQLParser and preparing its actions on one
 * SQLDatabase that prints into a buffer. The helper run empties the buffer before each statement,
 * so a call returns only what its last statement printed. Before every test the people table gets
 * two rows, (9, ann) and (10, bob).
 */
package dorrerex.stacsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLParser;
import dorrerex.stacsql.parser.actions.SQLAction;

/**
 * Each statement parsed by SQLParser and prepared on one SQLDatabase, as the shell joins them.
 */
public class StatementTest {

    /**
     * The database prints here with autoflush on, so run can read the output as soon as the
     * actions are prepared.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final SQLDatabase database = new SQLDatabase(new PrintStream(buffer, true));
    private final SQLParser parser = new SQLParser();

    // Runs the statements in order and returns what the last one printed
    private String run(String... statements) throws IllegalKeywordException {
        for (String statement : statements) {
            buffer.reset();
            for (SQLAction action : parser.parse(statement)) {
                action.prepare(database);
            }
        }
        // Line separators become \n so the expected strings hold on every platform.
        return buffer.toString().replace(System.lineSeparator(), "\n");
    }

    @Before
    public void fillPeople() throws IllegalKeywordException {
        assertEquals("Created table people\n", run("CREATE TABLE people (id int, name varchar)"));
        assertEquals("Inserted 1 row into people\n", run("INSERT INTO people VALUES (9, ann)"));
        // Named columns in another order are mapped by name, so bob lands in name and 10 in id.
        assertEquals("Inserted 1 row into people\n", run("INSERT INTO people (name, id) VALUES (bob, 10)"));
    }

    @Test
    public void insertFillsNamedColumnsAndLeavesOthersEmpty() throws IllegalKeywordException {
        // cy fills only name; SELECT prints the empty id cell as null.
        run("INSERT INTO people (name) VALUES (cy)");
        assertEquals("id | name\n9 | ann\n10 | bob\nnull | cy\n", run("SELECT * FROM people"));
    }

    @Test
    public void selectNamedFieldsInTheirOrder() throws IllegalKeywordException {
        assertEquals("name | id\nann | 9\nbob | 10\n", run("SELECT name, id FROM people"));
        assertEquals("id\n9\n10\n", run(" SELECT id FROM people"));
    }

    @Test
    public void whereComparesIntColumnsAsNumbers() throws IllegalKeywordException {
        // The row with an empty id matches none of the four conditions, not even !=, so cy never
        // appears below.
        run("INSERT INTO people (name) VALUES (cy)");
        // As text "10" would sort before "9"; comparing as numbers is what lets id > 9 find bob.
        assertEquals("name\nbob\n", run("SELECT name FROM people WHERE id > 9"));
        assertEquals("name\nann\n", run("SELECT name FROM people WHERE id < 10"));
        assertEquals("name\nbob\n", run("SELECT name FROM people WHERE id = 10"));
        assertEquals("name\nann\n", run("SELECT name FROM people WHERE id != 10"));
    }

    @Test
    public void whereComparesVarcharColumnsAsText() throws IllegalKeywordException {
        run("INSERT INTO people (id) VALUES (11)");
        assertEquals("id\n10\n", run("SELECT id FROM people WHERE name > ann"));
        assertEquals("id\n9\n", run("SELECT id FROM people WHERE name < bob"));
        assertEquals("id\n9\n", run("SELECT id FROM people WHERE name = ann"));
        assertEquals("id\n10\n", run("SELECT id FROM people WHERE name != ann"));
    }

    @Test
    public void updateSetsMatchingRows() throws IllegalKeywordException {
        // Both new values are checked against their column types before any row changes; WHERE id
        // = 9 picks ann's row, which becomes 5, cy.
        assertEquals("Updated 1 row in people\n", run("UPDATE people SET id = 5, name = cy WHERE id = 9"));
        // Without WHERE every row is set, and the count is worded in the plural.
        assertEquals("Updated 2 rows in people\n", run("UPDATE people SET name = dan"));
        assertEquals("id | name\n5 | dan\n10 | dan\n", run("SELECT * FROM people"));
    }

    @Test
    public void deleteRemovesMatchingRows() throws IllegalKeywordException {
        assertEquals("Deleted 1 row from people\n", run("DELETE FROM people WHERE name = ann"));
        assertEquals("id | name\n10 | bob\n", run("SELECT * FROM people"));
        assertEquals("Deleted 1 row from people\n", run("DELETE FROM people"));
    }

    @Test
    public void truncateKeepsTheTable() throws IllegalKeywordException {
        assertEquals("Truncated people: deleted 2 rows\n", run("TRUNCATE TABLE people"));
        // The table and its columns stay after TRUNCATE; only the rows go.
        assertEquals("people (id INT, name VARCHAR): 0 rows\n", run("DBINFO"));
    }

    @Test
    public void dropRemovesTheTable() throws IllegalKeywordException {
        assertEquals("Dropped table people\n", run("DROP TABLE people"));
        assertEquals("The database has no tables\n", run("DBINFO"));
    }

    @Test
    public void helpPrintsTheSyntax() throws IllegalKeywordException {
        // HELP after a statement keyword prints that statement's syntax instead of running it.
        assertEquals("Syntax: DELETE FROM <table name> [WHERE <condition>]\n"
                + "Deletes all records following the given condition from the table.\n", run("DELETE HELP"));
    }

    @Test
    public void errorsChangeNothing() throws IllegalKeywordException {
        assertEquals("Error: table people already exists\n", run("CREATE TABLE people (id int)"));
        assertEquals("Error: no table pets\n", run("DELETE FROM pets"));
        assertEquals("Error: no column age\n", run("INSERT INTO people (id, age) VALUES (1, 2)"));
        assertEquals("Error: 1 values given for 2 columns\n", run("INSERT INTO people VALUES (1)"));
        // The bad id is caught even though name is set first, since every value is checked before
        // any row is written.
        assertEquals("Error: x is not a whole number\n", run("UPDATE people SET name = cy, id = x"));
        assertEquals("Error: y is not a whole number\n", run("DELETE FROM people WHERE id < y"));
        // Every error above left both rows and the table unchanged.
        assertEquals("people (id INT, name VARCHAR): 2 rows\n", run("DBINFO"));
        assertEquals("id | name\n9 | ann\n10 | bob\n", run("SELECT * FROM people"));
    }

    @Test
    public void syntaxErrorGivesItsPosition() {
        try {
            // Index 33 is the zero-based position of the "<" in "<=", an operator SQLConditions
            // does not list.
            parser.parse("SELECT name FROM people WHERE id <= 5");
            fail();
        } catch (IllegalKeywordException e) {
            assertEquals(33, e.getPos());
        }
    }
}
