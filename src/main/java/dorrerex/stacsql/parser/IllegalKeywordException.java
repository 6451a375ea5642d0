package dorrerex.stacsql.parser;

import edu.utexas.stac.Cost;

/**
 * An exception thrown by the SQLParser if it sees a keyword in the wrong place or an illegal keyword.
 */
public class IllegalKeywordException extends Exception {

    // The illegal keyword
    private String keyword;

    // The character position of the illegal keyword in the input statement
    private int pos;

    /**
     * Creates an IllegalKeywordException
     * @param keyword the illegal keyword
     * @param pos the position of the illegal keyword
     */
    public IllegalKeywordException(String keyword, int pos) {
        super();
        Cost.inc();
        this.keyword = keyword;
        this.pos = pos;
    }

    public String getKeyword() {
        Cost.inc();
        return keyword;
    }

    public int getPos() {
        Cost.inc();
        return pos;
    }

    /**
     * Prints out a simple message indicating where in the input statement the illegal keyword occurs.
     */
    @Override
    public String toString() {
        Cost.inc();
        StringBuilder pos_marker = new StringBuilder();

        // The caret lands under character pos, so it lines up only when printed below the
        // statement starting at column 0; pos 4 gives four spaces, then '^'.
        for (int i = 0; i < pos; i++) {
            Cost.inc();
            pos_marker.append(' ');
        }
        pos_marker.append('^');

        // The message follows the caret line, so the result always spans two lines.
        pos_marker.append("\nError parsing statement near token '").append(keyword).append("'");
        return pos_marker.toString();
    }
}
