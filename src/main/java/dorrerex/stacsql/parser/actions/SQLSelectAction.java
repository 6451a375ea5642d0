/*
 * Parses a SELECT statement by consuming tokens from the front of the given list, keeping the
 * field list, table name and where clause on the instance. A later prepare call either echoes the
 * help text or hands those values to the database's SELECT, so buildFromTokens must succeed before
 * prepare. When the first token is not SELECT, buildFromTokens returns false and removes nothing.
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
 * Represents the SELECT keyword
 */
public class SQLSelectAction extends SQLBaseAction
{
  private static final String HELP_STRING = "Syntax: SELECT * | field [, field ...] FROM <table_name>\nQueries the database table table_name for all or certain fields.";

  private List<String> fields = new ArrayList<String>();
  private String tableName;
  private SQLWhereClause whereClause = null;
  private boolean isHelp = false;

  public SQLSelectAction()
  {
    Cost.inc();
  }

  @Override
  public boolean buildFromTokens(List<SQLToken> tokens) throws IllegalKeywordException
  {
    Cost.inc();
    isHelp = false;
    // Fresh list on every build so fields from an earlier statement never carry over.
    fields = new ArrayList<String>();
    if (checkedGet(tokens).getKeyword() == SQLKeywords.SELECT)
    {
      checkedRemove(tokens);
      if (checkedGet(tokens).getKeyword() == SQLKeywords.HELP)
      {
        checkedRemove(tokens);
        isHelp = true;
      }
      else
      {
        SQLToken firstFieldToken = checkedGet(tokens);
        assertLiteral(firstFieldToken);
        // With "*" the star literal itself becomes the only field, e.g. "SELECT * FROM t" gives
        // fields [*]; otherwise the comma-separated list is parsed from the tokens.
        if (firstFieldToken.getLiteral().equals("*"))
        	fields.add(checkedRemove(tokens).getLiteral());
        else
        	fields = parseCommaSeparatedValues(tokens);
        // The field list must be followed directly by FROM, then a literal table name.
        assertKeyword(checkedRemove(tokens), SQLKeywords.FROM);
        SQLToken tableToken = checkedRemove(tokens);
        assertLiteral(tableToken);
        tableName = tableToken.getLiteral();
        // Whatever tokens remain go to the where-clause parser, which is given the table name.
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
    return SQLKeywords.SELECT;
  }

  @Override
  public void prepare(SQLDatabase database)
  {
	Cost.inc();
	if (isHelp)
	  database.echo(HELP_STRING);
	else
	  database.SELECT(fields, tableName, whereClause);
	// Clears the help flag so a reused action runs the query next time unless rebuilt as help.
	isHelp = false;
  }
  
  @Override
  public String toString()
  {
    Cost.inc();
    return "SELECT " + fields + " " + tableName + " " + whereClause;
  }
}
