package dorrerex.stacsql;

import edu.utexas.stac.Cost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLParser;
import dorrerex.stacsql.parser.actions.SQLAction;

/**
 * The SQL shell that starts the program: it reads statements from standard input, one a line, until the
 * input ends, and runs each on one in-memory SQLDatabase that prints to standard output.
 */
public class SQLShell {

    /**
     * Reads, parses and runs the statements on standard input
     * @param args not used
     * @throws IOException if standard input cannot be read
     */
    public static void main(String[] args) throws IOException {
        // Lines are read until end of input, so piped input runs every line and then returns; a
        // failing line never ends the loop.
        Cost.inc();
        SQLParser parser = new SQLParser();
        SQLDatabase database = new SQLDatabase(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            Cost.inc();
            // Lines of only spaces are skipped like empty ones
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                List<SQLAction> actions = parser.parse(line);
                // A null or an empty list both count as an unknown statement: the keyword list is
                // printed and the next line is read.
                if (actions == null || actions.isEmpty()) {
                    System.out.println("Unknown statement; the statements are " + parser.getTriggerKeywords());
                    continue;
                }
                // Each action runs before the next line is parsed, since the parser reuses its actions
                for (SQLAction action : actions) {
                    Cost.inc();
                    action.prepare(database);
                }
            } catch (IllegalKeywordException e) {
                // The trimmed line is printed above the exception text, so its marks refer to the
                // trimmed line: "  CREATE HELP me" gives a caret under "me", at 12.
                System.out.println(line);
                System.out.println(e);
            }
        }
    }
}
