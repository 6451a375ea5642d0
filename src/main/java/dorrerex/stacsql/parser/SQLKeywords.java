package dorrerex.stacsql.parser;

import java.util.EnumSet;
import java.util.Set;

/**
 * The keywords of the SQL language understood by the SQLParser. Word keywords are matched case-insensitively
 * by SQLToken; the symbol keywords stand for the parenthesis and comma characters.
 */
public enum SQLKeywords {
    /**
     * EnumSet.range follows declaration order, so word keywords must stay from CREATE to HELP,
     * with the symbols after.
     */
    CREATE, TABLE, DROP, INSERT, INTO, VALUES, SELECT, FROM, WHERE, TRUNCATE, UPDATE, SET, DELETE, DBINFO, HELP,
    LEFT_PARENTHESIS, RIGHT_PARENTHESIS, COMMA;

    /**
     * The word keywords: every keyword but the symbol ones, which a typed word never stands for.
     */
    public static final Set<SQLKeywords> NORMAL_KEYWORDS = EnumSet.range(CREATE, HELP);
}
