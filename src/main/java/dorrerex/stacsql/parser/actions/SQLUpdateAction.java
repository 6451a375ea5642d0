/*
 * Parses an UPDATE statement by removing tokens from the front of the list, collecting the table
 * name, parallel lists of column names and new values, and an optional where clause. prepare then
 * either echoes the help text or passes those to the database's UPDATE. Each build starts with
 * fresh lists, and a false return means the first token was not UPDATE and nothing was consumed.
 */
package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.ArrayList;
import java.util.List;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.database.SQLWhereClause;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
 * Represents the UPDATE keyword
 */
public class SQLUpdateAction extends SQLBaseAction
{
  private static final String HELP_STRING = "Syntax: UPDATE <table name> SET <column 1> = <value 1>, <column 2> = <value 2>, ... [WHERE <condition>]\nUpdates all rows in the table that match the given condition with the new values for the specified columns.";

  private String tableName;
  private List<String> fields = new ArrayList<String>();
  private List<String> values = new ArrayList<String>();
  private SQLWhereClause whereClause = null;
  private boolean isHelp = false;

  public SQLUpdateAction()
  {
    Cost.inc();
  }

  @Override
  public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException
  {
	Cost.inc();
	isHelp = false;
	fields = new ArrayList<String>();
	values = new ArrayList<String>();
    if (checkedGet(tokens).getKeyword() == SQLKeywords.UPDATE)
    {
      checkedRemove(tokens);
      if (checkedGet(tokens).getKeyword() == SQLKeywords.HELP)
      {
        checkedRemove(tokens);
        isHelp = true;
      }
      else
      {
        SQLToken tableToken = checkedRemove(tokens);
        assertLiteral(tableToken);
        tableName = tableToken.getLiteral();
        // SET is only checked here, not removed, because the loop's first removal consumes it;
        // later passes remove the comma instead.
        assertKeyword(checkedGet(tokens), SQLKeywords.SET);
        // Each pass reads "column = value" and appends to fields and values at the same index,
        // e.g. "UPDATE t SET a = 1, b = 2" yields fields [a, b] and values [1, 2].
        do
        {
        	checkedRemove(tokens);
        	Cost.inc();
        	SQLToken columnToken = checkedRemove(tokens);
        	assertLiteral(columnToken);
        	fields.add(columnToken.getLiteral());
        	SQLToken operatorToken = checkedRemove(tokens);
        	assertLiteral(operatorToken);
        	// Only a literal "=" is accepted as the operator; anything else throws with that
        	// token's position.
        	if (!operatorToken.getLiteral().equals("="))
        		throw new IllegalKeywordException(operatorToken.getLiteral(), operatorToken.getPosition());
        	SQLToken valueToken = checkedRemove(tokens);
        	assertLiteral(valueToken);
        	values.add(valueToken.getLiteral());
        } while (!tokens.isEmpty() && checkedGet(tokens).getKeyword() == SQLKeywords.COMMA);
        // Tokens left after the last assignment are parsed as the where clause for this table.
        whereClause = parseWhereClause(tableName, tokens);
      }
      return true;
    }
    return false;
  }

  @Override
  public SQLKeywords getTriggerToken()
  {
    Cost.inc();
    return SQLKeywords.UPDATE;
  }

  @Override
  public void prepare(SQLDatabase database)
  {
	Cost.inc();
	if (isHelp)
	  database.echo(HELP_STRING);
	else
	  database.UPDATE(tableName, fields, values, whereClause);
	// Resets the help flag so the action does not echo help again unless rebuilt that way.
	isHelp = false;
  }
  
  @Override
  public String toString()
  {
    Cost.inc();
    return "UPDATE " + tableName + " " + fields + " " + values + " " + whereClause;
  }
}
