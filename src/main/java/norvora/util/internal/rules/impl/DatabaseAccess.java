package norvora.util.internal.rules.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.RecordChangedException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.resources.Configuration;
import norvora.util.resources.XMLUtil;
import norvora.util.rules.ExternalAccess;
import norvora.util.rules.FileAccessMultilocation;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.RuleSetIdAndName;
import norvora.util.rules.editor.model.tree.RuleSet;
import norvora.util.rules.editor.model.tree.ValidatorConstants;
import norvora.util.rules.editor.model.tree.XPathHelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Provides access to rule sets kept in a database, over JDBC. The tables are those of
 * {@code rulesets.sql}; the connection is made from the properties
 * {@code norvora.rules.database.url}, {@code norvora.rules.database.user} and
 * {@code norvora.rules.database.password}. {@code RuleSetAccessFactory} loads this class when
 * no rules folder is configured.
 */
public class DatabaseAccess implements ExternalAccess {

  /**
   * Property of the JDBC URL of the database.
   */
  private static final String kUrlProperty = "norvora.rules.database.url";

  /**
   * Property of the database user.
   */
  private static final String kUserProperty = "norvora.rules.database.user";

  /**
   * Property of the database password.
   */
  private static final String kPasswordProperty = "norvora.rules.database.password";

  /**
   * Creates the access; callers use {@link #getInstance()}.
   */
  protected DatabaseAccess() {
  }

  /**
   * Returns an access to the rule sets in the database.
   *
   * @return the access.
   */
  public static DatabaseAccess getInstance() {
    // A new instance on every call; it holds no state, because each statement opens its own
    // connection.
    return new DatabaseAccess();
  }

  /**
   * Reads a rule set.
   *
   * @param ruleSetID rule set identifier.
   * @return the rule set and its version number, or a definition with a null document and
   *         version 0 when there is no such rule set.
   * @throws AppException when the stored text is not XML.
   */
  public RuleSetDefinition getRuleSet(final String ruleSetID) throws AppException {
    // Only the first row is used.
    final List<String[]> rows = select("SELECT xml, version_no FROM rule_set WHERE id = ?",
      ruleSetID);
    if (rows.isEmpty()) {
      // A missing rule set is not an error here, unlike in getVersionNo.
      return new RuleSetDefinition(null, 0);
    }
    return new RuleSetDefinition(XMLUtil.convertStringToJDOMDocument(rows.get(0)[0]),
      Integer.parseInt(rows.get(0)[1]));
  }

  /**
   * Returns the stored version number of a rule set.
   *
   * @param ruleSetID rule set identifier.
   * @return the version number.
   * @throws AppException a {@link RecordNotFoundException} when there is no such rule set.
   */
  public int getVersionNo(final String ruleSetID) throws AppException {
    final String versionNo = selectString(
      "SELECT version_no FROM rule_set WHERE id = ?", ruleSetID);
    // The identifier fills ${1} of the message.
    if (versionNo == null) {
      throw new RecordNotFoundException(RULES.ID_RULES_ACCESS_FILE_NAME_ID).arg(ruleSetID);
    }
    return Integer.parseInt(versionNo);
  }

  /**
   * Inserts a new rule set at version 1, or updates a stored one whose version number is the
   * definition's and raises its version number. The type code, the name and the links to sub rule
   * sets are taken from the document.
   *
   * @param ruleSetID rule set identifier.
   * @param ruleSet the rule set and the version number it was read at.
   * @throws AppException a {@link RecordChangedException} when the rule set is stored at another
   *           version.
   */
  public void saveRuleSet(final String ruleSetID, final RuleSetDefinition ruleSet)
    throws AppException {
    final Document document = ruleSet.getDocument();
    // The type code and name columns are taken from the document, so they always match the stored
    // XML.
    final String typeCode = RuleSet.getRuleSetType(document);
    final String name = RuleSet.getRuleSetName(document);
    final String text = XMLUtil.getAsString(document);
    // The stored version decides between insert and update.
    final String storedVersionNo = selectString(
      "SELECT version_no FROM rule_set WHERE id = ?", ruleSetID);

    if (storedVersionNo == null) {
      // A new rule set always starts at version 1, whatever version the definition carries.
      update("INSERT INTO rule_set (id, type_code, name, version_no, xml) VALUES (?, ?, ?, 1, ?)",
        ruleSetID, typeCode, name, text);
    } else if (Integer.parseInt(storedVersionNo) == ruleSet.getVersionNo()) {
      // The version is checked again in the WHERE clause. If another writer raised it after the
      // select, no row matches and 0 rows change. Read at 3 and stored at 3, the row becomes 4.
      if (update("UPDATE rule_set SET type_code = ?, name = ?, xml = ?, version_no = ? "
        + "WHERE id = ? AND version_no = ?",
        typeCode, name, text, ruleSet.getVersionNo() + 1, ruleSetID,
        ruleSet.getVersionNo()) == 0) {
        throw new RecordChangedException(RULES.ID_EDITOR_CANNOT_UPDATE_RULESETID).arg(ruleSetID);
      }
    } else {
      // The stored version differs from the one read, e.g. the definition was read at 3 and the
      // row is now at 4.
      throw new RecordChangedException(RULES.ID_EDITOR_CANNOT_UPDATE_RULESETID).arg(ruleSetID);
    }
    // The links are rebuilt from the document after the row is saved: every old row goes, then one
    // row is added for each link element.
    update("DELETE FROM rule_set_link WHERE rule_set_id = ?", ruleSetID);
    for (final Object link : XPathHelper.getElementsByXPath(document,
      ValidatorConstants.kXPathSubRuleSetLinks)) {
      createLink(ruleSetID, ((Element) link).getAttributeValue("subrulesetid"));
    }
  }

  /**
   * Returns the name of a rule set.
   *
   * @param ruleSetID rule set identifier.
   * @return the name, or the identifier when there is no such rule set.
   */
  public String getRuleSetName(final String ruleSetID) {
    final List<String[]> rows = select("SELECT name FROM rule_set WHERE id = ?", ruleSetID);
    // Falls back to the identifier, so callers always get some text to show.
    return rows.isEmpty() ? ruleSetID : rows.get(0)[0];
  }

  /**
   * Lists the rule sets of a type.
   *
   * @param typeCode rule set type code, RS1, RS2 or RS3.
   * @return the identifiers and names of the rule sets, in identifier order.
   */
  public RuleSetIdAndName[] getRuleSetsByType(final String typeCode) {
    final List<RuleSetIdAndName> ruleSets = new ArrayList<RuleSetIdAndName>();
    // Sorted by identifier; an empty array when no rule set has the type.
    for (final String[] row : select(
      "SELECT id, name FROM rule_set WHERE type_code = ? ORDER BY id", typeCode)) {
      ruleSets.add(new RuleSetIdAndName(row[0], row[1]));
    }
    return ruleSets.toArray(new RuleSetIdAndName[ruleSets.size()]);
  }

  /**
   * Deletes a rule set.
   *
   * @param ruleSetID rule set identifier.
   * @throws AppException when there is no such rule set.
   */
  public void deleteRuleSet(final String ruleSetID) throws AppException {
    // Zero rows changed means there is no such identifier. Only rule_set is touched; rows in
    // rule_set_link stay.
    if (update("DELETE FROM rule_set WHERE id = ?", ruleSetID) == 0) {
      // A plain AppException, although getVersionNo uses RecordNotFoundException with the same
      // entry.
      throw new AppException(RULES.ID_RULES_ACCESS_FILE_NAME_ID).arg(ruleSetID);
    }
  }

  /**
   * Records that a rule set links to a sub rule set.
   *
   * @param masterRuleSetID rule set identifier.
   * @param subRuleSetID sub rule set identifier.
   */
  public void createLink(final String masterRuleSetID, final String subRuleSetID) {
    // Nothing checks for an existing pair, so the same link can be stored twice.
    update("INSERT INTO rule_set_link (rule_set_id, sub_rule_set_id) VALUES (?, ?)",
      masterRuleSetID, subRuleSetID);
  }

  /**
   * Removes the links of a rule set to a sub rule set.
   *
   * @param masterRuleSetID rule set identifier.
   * @param subRuleSetID sub rule set identifier.
   */
  public void removeLink(final String masterRuleSetID, final String subRuleSetID) {
    // Removes every row of the pair, duplicates included.
    update("DELETE FROM rule_set_link WHERE rule_set_id = ? AND sub_rule_set_id = ?",
      masterRuleSetID, subRuleSetID);
  }

  /**
   * Lists the sub rule sets a rule set links to.
   *
   * @param masterRuleSetID rule set identifier.
   * @return the sub rule set identifiers, empty when there are none.
   */
  public String[] listSubRuleSetsInRuleSet(final String masterRuleSetID) {
    // DISTINCT collapses duplicate link rows: two rows A to B list B once.
    return selectStrings(
      "SELECT DISTINCT sub_rule_set_id FROM rule_set_link WHERE rule_set_id = ?",
      masterRuleSetID);
  }

  /**
   * Lists the rule sets that link to a sub rule set.
   *
   * @param subRuleSetID sub rule set identifier.
   * @return the rule set identifiers, empty when there are none.
   */
  public String[] listRuleSetsIncludingSubRuleSet(final String subRuleSetID) {
    // DISTINCT lists a rule set once, however many rows link it to the sub rule set.
    return selectStrings(
      "SELECT DISTINCT rule_set_id FROM rule_set_link WHERE sub_rule_set_id = ?",
      subRuleSetID);
  }

  /**
   * Returns the XML text of a rule set.
   *
   * @param ruleSetID rule set identifier.
   * @return the text, or null when there is no such rule set.
   */
  public String getRuleSetText(final String ruleSetID) {
    // Returns the raw text without parsing it, so stored text that is not XML gives no error here.
    return selectString("SELECT xml FROM rule_set WHERE id = ?", ruleSetID);
  }

  /**
   * Lists the component rule sets, which are files under {@code SERVER_DIR} whatever the storage
   * of the other rule sets; {@code FileAccess} lists them.
   *
   * @return the component rule set names.
   * @throws AppException as {@code FileAccess} does.
   */
  public List<String> getAllComponentRuleSets() throws AppException {
    // Component rule sets always come from files, even when the other rule sets are in the
    // database.
    return FileAccessMultilocation.getInstance().getAllComponentRuleSets();
  }

  /**
   * Opens a connection to the database of the properties.
   *
   * @return the connection.
   * @throws SQLException when the database cannot be reached.
   */
  private static Connection connect() throws SQLException {
    // The properties are read on each connect, so a changed property applies to the next
    // statement.
    return DriverManager.getConnection(Configuration.getProperty(kUrlProperty),
      Configuration.getProperty(kUserProperty), Configuration.getProperty(kPasswordProperty));
  }

  /**
   * Runs an insert, update or delete.
   *
   * @param sql the statement.
   * @param values the values of its parameters.
   * @return the number of rows changed.
   */
  private static int update(final String sql, final Object... values) {
    try {
      // A fresh connection per statement. JDBC connections auto-commit by default, so each
      // statement commits on its own.
      final Connection connection = connect();
      try {
        final PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
          // JDBC parameters count from 1, so values[0] fills the first placeholder.
          statement.setObject(i + 1, values[i]);
        }
        return statement.executeUpdate();
      } finally {
        // Closed in finally, so the connection is released even when the statement fails.
        connection.close();
      }
    } catch (final SQLException e) {
      // Rethrown unchecked, so callers declare no SQL failure; getAppException on this wrapper
      // gives null.
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Runs a query with one parameter.
   *
   * @param sql the query.
   * @param value the value of its parameter.
   * @return the values of the columns, one array a row.
   */
  private static List<String[]> select(final String sql, final String value) {
    final List<String[]> rows = new ArrayList<String[]>();
    try {
      final Connection connection = connect();
      try {
        final PreparedStatement statement = connection.prepareStatement(sql);
        // Every query here has exactly one parameter, bound as a string.
        statement.setString(1, value);
        final ResultSet result = statement.executeQuery();
        // The column count comes from the result metadata, so one helper serves queries of any
        // width.
        final int columns = result.getMetaData().getColumnCount();
        while (result.next()) {
          final String[] row = new String[columns];
          for (int i = 0; i < columns; i++) {
            // Each column is read as text, so callers parse numbers, e.g. version_no 3 arrives as
            // "3". A SQL NULL gives null.
            row[i] = result.getString(i + 1);
          }
          rows.add(row);
        }
      } finally {
        connection.close();
      }
    } catch (final SQLException e) {
      throw new AppRuntimeException(e);
    }
    return rows;
  }

  /**
   * Runs a query of one column with one parameter.
   *
   * @param sql the query.
   * @param value the value of its parameter.
   * @return the values of the column, one a row.
   */
  private static String[] selectStrings(final String sql, final String value) {
    final List<String> values = new ArrayList<String>();
    for (final String[] row : select(sql, value)) {
      // Only the first column of each row is kept.
      values.add(row[0]);
    }
    return values.toArray(new String[values.size()]);
  }

  /**
   * Runs a query of one column with one parameter, for at most one row.
   *
   * @param sql the query.
   * @param value the value of its parameter.
   * @return the value of the column, or null when there is no row.
   */
  private static String selectString(final String sql, final String value) {
    final String[] values = selectStrings(sql, value);
    // Any rows after the first are ignored.
    return values.length == 0 ? null : values[0];
  }
}
