/*
 * Pipes a script into SQLShell.main by swapping System.in and System.out, then compares everything
 * printed, showing that parse errors and unknown statements are reported and the lines after them
 * still run.
 */
package dorrerex.stacsql;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the shell on statements piped to it.
 */
public class SQLShellTest {

    @Test
    public void runsEachLineAndGoesOnAfterErrors() throws Exception {
        // The leading spaces are trimmed before parsing, so the echoed line and the caret under
        // position 12 count from the first letter, and the blank line prints nothing.
        String input = "CREATE TABLE t (a int)\n"
                + "  CREATE HELP me\n"
                + "\n"
                + "CREATE TABLE u (b varchar)\n"
                + "selec * from t\n"
                + "DBINFO\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(buffer, true));
            SQLShell.main(new String[0]);
        } finally {
            // Restored even if main throws, so other tests keep the real streams.
            System.setIn(in);
            System.setOut(out);
        }
        assertEquals("Created table t\n"
                + "CREATE HELP me\n"
                + "            ^\n"
                + "Error parsing statement near token 'LITERAL: me@12'\n"
                + "Created table u\n"
                + "Unknown statement; the statements are [CREATE, DROP, INSERT, SELECT, TRUNCATE, UPDATE, DELETE, DBINFO]\n"
                + "t (a INT): 0 rows\n"
                + "u (b VARCHAR): 0 rows\n", buffer.toString().replace(System.lineSeparator(), "\n"));
    }
}
