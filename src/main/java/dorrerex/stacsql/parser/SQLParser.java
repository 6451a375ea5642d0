package dorrerex.stacsql.parser;

import edu.utexas.stac.Cost;

import java.util.ArrayList;
import java.util.List;

import dorrerex.stacsql.parser.actions.SQLAction;
import dorrerex.stacsql.parser.actions.SQLCreateAction;
import dorrerex.stacsql.parser.actions.SQLDBInfoAction;
import dorrerex.stacsql.parser.actions.SQLDeleteAction;
import dorrerex.stacsql.parser.actions.SQLDropAction;
import dorrerex.stacsql.parser.actions.SQLInsertAction;
import dorrerex.stacsql.parser.actions.SQLSelectAction;
import dorrerex.stacsql.parser.actions.SQLTruncateAction;
import dorrerex.stacsql.parser.actions.SQLUpdateAction;

/**
 * A parser for SQL. Splits the given statements into a list of tokens using the `SQLTokenizer` and creates a list of
 * SQLActions used to create queries. This handles creating the actions when it parses them using the `SQLAction`
 * interface.
 */

public class SQLParser {

    // The tokenizer used to get tokens from input statements
    private SQLTokenizer tokenizer;

    // The list of known actions. Used during parsing to determine what kind of action to create.
    private List<SQLAction> knownActions;

    /**
     * Creates a new SQLParser
     */
    public SQLParser() {
        Cost.inc();
        this.tokenizer = new SQLTokenizer();
        this.knownActions = new ArrayList<SQLAction>();
        // Each action appears once, and every parse reuses these same instances, so a later parse
        // rebuilds in place actions returned by an earlier one. List order decides which action is
        // tried first.
        knownActions.add(new SQLCreateAction());
        knownActions.add(new SQLDropAction());
        knownActions.add(new SQLInsertAction());
        knownActions.add(new SQLSelectAction());
        knownActions.add(new SQLTruncateAction());
        knownActions.add(new SQLUpdateAction());
        knownActions.add(new SQLDeleteAction());
        knownActions.add(new SQLDBInfoAction());
    }

    /**
     * Gets a list of trigger tokens for all the different known action tokens. Used for query selection.
     * @return a list of trigger tokens for all the different action types
     */
    public List<SQLKeywords> getTriggerKeywords() {
        Cost.inc();
        List<SQLKeywords> out = new ArrayList<SQLKeywords>();

        for (SQLAction action : knownActions) {
            Cost.inc();
            out.add(action.getTriggerToken());
        }

        return out;
    }

    /**
     * Parses the given statement into a list of ordered SQLActions.
     *
     * @param input the text of the statement to be parsed
     * @return a list of actions, in the same order as the statements
     * @throws IllegalKeywordException if a keyword is found out of place or illegal
     */
    public List<SQLAction> parse(String input) throws IllegalKeywordException {
        Cost.inc();
        // Convert the statement into tokens first
        List<SQLToken> tokens = tokenizer.tokenize(input);
        // An input that yields no tokens makes parseTokens return null rather than an empty list.
        return parseTokens(tokens, 0);
    }

    /**
     * Parses a list of tokens into a list of actions. Tries each known action on the tokens and keeps the
     * first one that can be built from them. If no known action matches, an empty list is returned.
     *
     * @param tokens the tokens to be parsed
     * @param index the index where to make the first action
     * @return a list of ordered actions taken from the tokens, or null if index is past the end
     * @throws IllegalKeywordException if a keyword is found out of place or illegal
     */
    private List<SQLAction> parseTokens(List<SQLToken> tokens, int index) throws IllegalKeywordException {
        Cost.inc();
        // Check if index is too far
        if (index >= tokens.size()) {
            return null;
        }

        // Attempt to parse the tokens into actions
        List<SQLAction> out = new ArrayList<SQLAction>();

        // Try each known action in turn until one can be built from the tokens
        for (SQLAction action : knownActions) {
            Cost.inc();
            // Building an action consumes tokens from the list
            if (tokens.size() == 0) return out;
            // An exception thrown while building propagates out of parse, and no later action is
            // tried.
            if (action.buildFromTokens(tokens)) {
                out.add(action);
                break;
            }
        }

        // If an action was built but tokens are still left, then assume there is an illegal keyword error
        if (!out.isEmpty() && !tokens.isEmpty()) {
            // One statement per input: a token left after a built action is reported by its
            // toString, e.g. "LITERAL: x@20".
            throw new IllegalKeywordException(tokens.get(0).toString(), tokens.get(0).getPosition());
        }

        // When no action matches, leftover tokens are not reported and the caller gets an empty
        // list.
        return out;
    }

}
