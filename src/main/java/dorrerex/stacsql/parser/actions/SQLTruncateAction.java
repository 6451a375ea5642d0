/*
 * Parses "TRUNCATE TABLE <name>" or "TRUNCATE HELP" by removing tokens from the front of the list.
 * prepare then either echoes the help text or asks the database to truncate the stored table, so a
 * successful build must come first.
 */
package dorrerex.stacsql.parser.actions;

import edu.utexas.stac.Cost;

import java.util.List;

import dorrerex.stacsql.database.SQLDatabase;
import dorrerex.stacsql.parser.IllegalKeywordException;
import dorrerex.stacsql.parser.SQLKeywords;
import dorrerex.stacsql.parser.SQLToken;

/**
* Represents the TRUNCATE keyword
*/
public class SQLTruncateAction extends SQLBaseAction
{
  private static final String HELP_STRING = "Syntax: TRUNCATE TABLE <table_name>\nDeletes the data from the table with the given name, but doesn't delete the table's schema.";
  
  private String tableName;
  private boolean isHelp = false;

  public SQLTruncateAction()
  {
    Cost.inc();
  }
  
  @Override
  public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException
  {
    Cost.inc();
    isHelp = false;
    // Returns false without consuming anything when the statement does not start with TRUNCATE.
    if (checkedGet(tokens).getKeyword() == SQLKeywords.TRUNCATE)
    {
      checkedRemove(tokens);
      if (checkedGet(tokens).getKeyword() == SQLKeywords.HELP)
      {
          checkedRemove(tokens);
          isHelp = true;
      }
      else
      {
        // TABLE is required between TRUNCATE and the name, and the name must be a literal.
        assertKeyword(checkedRemove(tokens), SQLKeywords.TABLE);
        SQLToken tableToken = checkedRemove(tokens);
        assertLiteral(tableToken);
        tableName = tableToken.getLiteral();
      }
      return true;
    }
    return false;
  }

  @Override
  public SQLKeywords getTriggerToken()
  {
    Cost.inc();
    return SQLKeywords.TRUNCATE;
  }

  @Override
  public void prepare(SQLDatabase database)
  {
	Cost.inc();
	if (isHelp)
	  database.echo(HELP_STRING);
	else
	  database.TRUNCATE(tableName);
	// Resets the help flag after running so a reused action does not keep echoing help.
	isHelp = false;
  }
  
  @Override
  public String toString()
  {
    Cost.inc();
    return "TRUNCATE " + tableName;
  }
}
