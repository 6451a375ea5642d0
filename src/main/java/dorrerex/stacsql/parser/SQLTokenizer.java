package dorrerex.stacsql.parser;

import edu.utexas.stac.Cost;

import java.util.ArrayList;
import java.util.List;

/**
 * An SQLTokenizer for SQL. Almost equivalent to `String.split(' ')`, except that it handles parenthesis and
 * commas specially since they aren't separated from their words by spaces in input queries. It handles
 * parenthesis and commas by injecting spaces around them and then splitting along spaces.
 */
public class SQLTokenizer {

    /**
     * Creates a new SQLTokenizer
     */
    public SQLTokenizer() {
        Cost.inc();
    }

    /**
     * Tokenizes an input query by splitting words on spaces into different `SQLToken`s
     * @param query the query to split into tokens
     * @return a list of tokens representing the words
     */
    public List<SQLToken> tokenize(String query) {
        Cost.inc();
        // Replace any parenthesis or comma that are missing spaces around them with spaces so that each word
        // is on its own
        String newquery = query.replaceAll("([,)(])(?! )", "$1 ") // Words with symbols starting them
                .replaceAll("(?<! )([,)(])", " $1"); // Words with symbols ending them

        // Create a list of tokens by splitting along spaces
        int last_pos = 0;
        List<SQLToken> out = new ArrayList<SQLToken>();
        // Example: "f(a,b)" becomes "f ( a , b ) " and splits into f@0, (@2, a@4, ,@6, b@8, )@10.
        // A leading space yields an empty first word, which is skipped but still counted in the positions.
        for (String word : newquery.split(" +")) {
            Cost.inc();
            if (!word.isEmpty()) {
                out.add(new SQLToken(word, last_pos));
            }
            // This assumes one space between words; a run of spaces puts later positions left of
            // their real offsets.
            last_pos += word.length() + 1;
        }

        return out;
    }

}
