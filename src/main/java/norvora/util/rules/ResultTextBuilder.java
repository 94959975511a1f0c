package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.resources.StringUtil;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.evidence.EvidenceList;
import norvora.util.rules.grammar.ExpressionParser;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.jdom.Element;

/**
 * Class that helps in extracting relevant details and builds string out of
 * them.
 */
class ResultTextBuilder {

  // _______________________________________________________________________
  // Class variables
  private static final String kCurrent = ".current.";

  private static final String kIterConstant = "SR";

  // _______________________________________________________________________
  // Instance variables
  private final String nodeID;

  private List<DataItemDetails> dataItemsUsed;

  private final Element rootElement;

  private final Hashtable<String, String> hash;

  private final boolean isGlobalsRDOExist;

  private final ResultBuffer resultBuffer;

  private String locale;

  private final Locale localeObj;

  private String dateFormat;

  /** Used to parse the evidence strings in data item list */
  private final LinkedList<String> subRuleSetContexts;

  // _______________________________________________________________________
  // Constructors

  /**
   * Constructor that initializes instance variables.
   */
  ResultTextBuilder(Element rootElement, String nodeID,
    boolean isGlobalsRDOExist, final ResultBuffer resultBuffer,
    LinkedList<String> subRuleSetContexts) {

    this.resultBuffer = resultBuffer;
    this.rootElement = rootElement;
    this.nodeID = nodeID;
    this.isGlobalsRDOExist = isGlobalsRDOExist;

    /** Used to parse the evidence strings in data item list */
    this.subRuleSetContexts = subRuleSetContexts;
    // With no program locale the text falls back to English.
    locale = TransactionInfo.getProgramLocale();

    if (locale == null) {
      locale = "en";
    }
    localeObj = getLocale();

    dateFormat = Configuration
      .getProperty("norvora.environment.default.dateformat");

    // Without the configured date format, dates are shown as month, day, year.
    if (dateFormat == null) {
      dateFormat = "MMddyyyy";
    }
    // Node names map to short type codes, and "true" and "false" to single letters.
    hash = new Hashtable();
    hash.put("Product", "p");
    hash.put("GenericRuleSet", "p");
    hash.put("SubRuleSet", "srs");
    hash.put("ObjectiveListGroup", "olg");
    hash.put("Objective", "o");
    hash.put("Rule", "r");
    hash.put("ObjectiveGroup", "og");
    hash.put("RuleGroup", "rg");
    hash.put("RuleListGroup", "rlg");
    hash.put("true", "T");
    hash.put("false", "F");
  }

  private Locale getLocale() {

    String localeLanguageString = "";
    String localeCountryString = "";

    if (!StringUtil.isNullOrEmpty(locale)) {

      // Only a five-character locale with an underscore, such as "en_US", gives both language and
      // country; a two-character one gives language only, and any other form yields an empty
      // locale.
      if (locale.indexOf("_") != -1 && locale.length() == 5) {

        localeLanguageString = locale.substring(0, 2);
        localeCountryString = locale
          .substring(locale.length() - 2, locale.length());

      } else if (locale.length() == 2) {
        localeLanguageString = locale;
      }
    }
    return new Locale(localeLanguageString, localeCountryString);
  }

  /**
   * Builds the result data structures out of the information gathered from
   * different sources.
   * 
   * @throws InformationalException
   * @throws ClassCastException
   */
  void buildResult(final Element currentElement, final int bit, int resultCtr,
    int dataItemAssignmentCtr, SubRuleSetCounter subRuleSetCtr,
    boolean isSubRuleSet, final LinkedList<Integer> loopTagList,
    final EvidenceParser parser) throws AppException, InformationalException {

    String id = rootElement.getParentElement().getAttributeValue("id");
    Element parentElement = (Element) rootElement.getDocument()
      .getRootElement().getChildren().get(0);
    String nodeName = currentElement.getQualifiedName();
    String rootID = currentElement.getParentElement().getAttributeValue("id");
    String summary = getAttributeValue(currentElement, "summaryitem");
    String ruleID = currentElement.getAttributeValue("ruleid");
    String subRuleSetStr = "";

    if (isSubRuleSet) {
      subRuleSetStr = kIterConstant + subRuleSetCtr.getCurrentValue() + "_";
    }
    // The node ID is the optional subruleset prefix, the builder's node ID, the element id and the
    // loop tags, e.g. prefix "SR2_", nodeID "n", id "7", tags [1,3] give "SR2_n_7_1_3".
    String fullNodeID = subRuleSetStr + nodeID + "_"
      + currentElement.getAttributeValue("id")
      + getTagAsStringBuffer(loopTagList, false);
    ResultBuffer.ResultElement resultElement = new ResultBuffer.ResultElement();
    resultElement.setNodeID(fullNodeID);
    resultElement
      .setParentID(getParentValue(nodeName, parentElement, nodeID, rootID, id,
        loopTagList, subRuleSetCtr.getPreviousValue(), subRuleSetStr)
        .toString());
    resultElement.setType(hash.get(nodeName));
    // A bit of 1 marks success; any other value is recorded as failure.
    resultElement.setResult(bit == 1 ? "S" : "F");

    boolean highlight = true;
    // Highlighting on failure is on unless the first child sets the attribute; any value other
    // than "true", ignoring case, turns it off.
    String highlightString = ((Element) currentElement.getChildren().get(0))
      .getAttributeValue("highlightonfailure");
    if (highlightString != null) {
      highlight = Boolean.valueOf(highlightString).booleanValue();
    }
    resultElement.setHighLightOnFailure(highlight);
    // A node without a parent id is never a summary item.
    resultElement.setSummary(rootID == null ? "N" : summary);

    int position = resultCtr + dataItemAssignmentCtr;
    resultElement.setSubRuleSetRootID(
      ResultTextDecoder.getSubRuleSetContextID(rootElement));
    resultElement.setText(getSuccessAndFailureText(currentElement, position,
      bit, parser, subRuleSetContexts).toString());
    resultElement.setLegislationBase(getLegislationBase(currentElement,
      nodeName));
    resultElement
      .setLegislationLink(getLegislationLink((Element) currentElement
        .getChildren().get(0)));
    resultElement
      .setConjunctionCodes(getConjunctionCode(currentElement, nodeName));

    resultElement.setDataItemsUsed(getDataItemsUsed());
    resultElement.setRuleID(ruleID != null ? ruleID : " ");
    // The data item index is taken from the parser only for elements that carry a rule id.
    resultElement.setDataItemsIndex(ruleID != null ? parser.getIndex() : null);
    resultElement.setResultBitCtr(resultCtr);
    resultElement.setDataItemAssignmentCtr(dataItemAssignmentCtr);

    resultBuffer.addResultElements(resultElement);
  }

  /**
   * For nodes like product and SubRuleSet, gets the legislative base
   * 
   * @param element
   *          XML start tag
   * @param elementName
   *          name of the tag
   * @return legislation base if node is Product or SubRuleSet and has one,
   *         else " "
   */
  private String getLegislationBase(final Element element,
    final String elementName) {

    String value = null;

    // Only Product and SubRuleSet nodes carry a legislation base; a blank value becomes a single
    // space.
    if (elementName.equals("Product") || elementName.equals("SubRuleSet")) {
      value = element.getAttributeValue("legislationbase");
    }

    if (value == null || value.equals("")) {

      return " ";

    } else {

      return value;
    }
  }

  /**
   * For nodes like GenericRule, Product and SubRuleSet, gets the legislative
   * link
   * 
   * @param element
   *          XML start tag
   * @return legislation link
   */
  private String getLegislationLink(final Element element) {

    String node = element.getAttributeValue("legislationlink");
    // A missing or empty link becomes a single space.
    return node != null && node.length() > 0 ? node : " ";
  }

  /**
   * For nodes like ObjectiveListGroup, RuleListGroup etc. gets conjunction
   * codes
   * 
   * @param element
   *          XML start tag
   * @param nodeName
   *          name of the current tag
   * @return listof conjunction codes
   */
  private String[] getConjunctionCode(final Element element,
    final String nodeName) {

    String[] code = null;

    // Rules and objectives have no conjunction, so they get null, as does any node type not
    // handled below.
    if (!(nodeName.equals("Rule") || nodeName.equals("Objective"))) {

      String operation = element.getAttributeValue("operation");

      if (operation == null) {
        operation = "and";
      }

      // If node type ==Rule List Group
      if (nodeName.equals("RuleListGroup")) {

        String loopExecutionMode = element.getAttributeValue("loopexecutionmode");

        if (loopExecutionMode == null) {
          loopExecutionMode = "succeedall";
        }
        // A rule list group gets two codes: one from its operation and one from its loop execution
        // mode.
        return getRuleListGroupConjunctionCode(operation, loopExecutionMode);

        // If node type==ObjectiveGroup node or ObjectiveListGroup
      } else if (nodeName.equals("ObjectiveGroup")
        || nodeName.equals("ObjectiveListGroup")) {

        String conjunctionAttr = element.getAttributeValue("conjunction");

        if (conjunctionAttr == null) {
          conjunctionAttr = "all";
        }
        code = new String[1];
        code[0] = getObjectiveGroupConjunctionCode(conjunctionAttr);

      } else if (nodeName.equals("RuleGroup")) {

        code = new String[1];
        code[0] = getRuleGroupConjunctionCode(operation);
      }
    }

    return code;
  }

  /**
   * If node type==Rule List Group
   * 
   * @param operation
   *          XML start tag
   * @param executionMode
   *          Execution mode
   * @return list of conjunction codes
   */
  private String[] getRuleListGroupConjunctionCode(final String operation,
    final String executionMode) {

    String[] codes = new String[2];

    codes[0] = getRuleGroupConjunctionCode(operation);
    // Both succeed-all modes map to RC5 and every other mode to RC6.
    codes[1] = (executionMode.equals("succeedall")
      || executionMode.equals("succeedallstop")) ? "RC5" : "RC6";
    return codes;
  }

  /**
   * If node type==Rule Group
   * 
   * @param operation
   *          Conjunction
   * @return conjunction code
   */
  private String getRuleGroupConjunctionCode(final String operation) {

    // Only "or" gives RC6; any other operation, including the "and" default, gives RC5.
    return operation.equals("or") ? "RC6" : "RC5";
  }

  /**
   * If node type==Rule List Group or Objective list group
   * 
   * @param executionMode
   *          Execution mode
   * @return Conjunction code
   */
  private String getObjectiveGroupConjunctionCode(final String executionMode) {

    String conjunctionCode = null;

    if (executionMode.equals("all")) {
      conjunctionCode = "RC1";

    } else if (executionMode.equals("first")) {

      conjunctionCode = "RC2";

    } else if (executionMode.equals("highestvalue")) {

      conjunctionCode = "RC3";

    } else {

      // Any conjunction other than all, first or highestvalue gives RC4.
      conjunctionCode = "RC4";
    }
    return conjunctionCode;
  }

  /**
   * Retrieves SuccessOrFailure text from the source XML
   * 
   * @param currentElement
   *          current node
   * @param position
   *          array position of the data item
   * @param bit
   *          success or failure may be 1 and 0
   * @param parser
   *          used to parse the evidence list out of data items
   * @return replaced text, preferably in locale
   */
  private StringBuffer getSuccessAndFailureText(final Element currentElement,
    final int position, final int bit, final EvidenceParser parser,
    LinkedList<String> subRuleSetContexts) throws AppException {

    StringBuffer result = new StringBuffer();
    // The used list is rebuilt for every result element, so items from one element never carry
    // over to the next.
    dataItemsUsed = new ArrayList();

    Element element = (Element) currentElement.getChildren().get(0);
    String node = bit == 1 ? "SuccessText" : "FailureText";

    // A missing or empty SuccessText or FailureText makes the rule name be shown instead.
    if ((element.getChild(node) == null)
      || element.getChild(node).getChildren().size() == 0) {

      node = "RuleName";
      element = element.getChild(node);
    } else {
      element = element.getChild(node);
    }
    // The expression is parsed before the text so that data items named in conditions or tags are
    // in the used list even when the text does not mention them.
    parseExpression(currentElement, bit, parser, subRuleSetContexts);

    Iterator<Element> children = (Iterator<Element>) element.getChildren()
      .iterator();

    String text = null;
    int localeLength = locale.length();
    String firstText = null;
    boolean flag = true;

    while (children.hasNext()) {

      element = children.next();

      String localeAttr = element.getAttributeValue("locale");

      if (flag) {
        firstText = element.getAttributeValue("value");
        flag = false;
      }

      // An exact locale match wins at once; otherwise a locale such as "en_US" may take an entry
      // whose locale is its two-letter language, with the first such entry kept.
      if (localeAttr.equals(locale)) {
        text = element.getAttributeValue("value");
        break;
      }
      // The first child's value is kept as the fallback text when no entry matches the locale.
      if (text == null) {

        // Only locales longer than three characters are tried by language, so a plain "en" never
        // matches a longer entry by prefix.
        if (localeLength > 3
          && locale.substring(0, 2).equals(localeAttr)) {
          text = element.getAttributeValue("value");
        }

      }
    }

    if (text != null) {
      // The position passed on is one past the result and assignment counters' sum, because the
      // evidence values are read at that one-based position.
      result
        .append(replaceText(text, currentElement, position + 1, parser,
          subRuleSetContexts));
    } else {

      // Fall back to the first text when no locale matches
      result.append(replaceText(firstText, currentElement, position + 1,
        parser, subRuleSetContexts));

    }
    return result;
  }

  /**
   * Replaces the text in '<' and '>' with the values defined in the input XML.
   * For example, replaces <j.respID> with DATA ITEM VALUE.
   * 
   * @param text
   *          input text from XML
   * @param currentElement
   *          current element
   * @param position
   *          array position in the dataitem
   * @param parser
   *          parser used to get the evidence list out of data items
   * @return replaced text
   */
  private StringBuffer replaceText(final String text,
    final Element currentElement, final int position,
    final EvidenceParser parser, final LinkedList<String> subRuleSetContexts)
    throws AppException {

    List<String> textDataItems = null;

    try {
      textDataItems = ExpressionParser.extractTokens(text, true, false);
    } catch (Exception e) {

      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSER, e);
    }
    StringBuffer textBuff = new StringBuffer(text);
    String textItemStr;
    Iterator<String> itemsIterator = textDataItems.iterator();

    while (itemsIterator.hasNext()) {
      textItemStr = itemsIterator.next();
      String dataItemValue = getDataItemValue(textItemStr, currentElement,
        position, parser, subRuleSetContexts);
      String dataItemStr = "<" + textItemStr + ">";
      int index = textBuff.indexOf(dataItemStr);

      // Every occurrence of the placeholder is replaced, searching again from the start after each
      // swap; a token with a null value is left in the text unchanged.
      while (dataItemValue != null && index >= 0) {

        textBuff.replace(index, index + dataItemStr.length(), dataItemValue);
        index = textBuff.indexOf(dataItemStr);
      }
    }

    return textBuff;
  }

  /**
   * Gets data item value
   * 
   * @param text
   *          data item
   * @param currentElement
   *          XML start tag
   * @param position
   *          array position
   * @param parser
   *          parser to parse the dataitem to get evidence list
   * @return dataItemValue
   */
  private String getDataItemValue(final String text,
    final Element currentElement, final int position,
    final EvidenceParser parser, final LinkedList<String> subRuleSetContexts)
    throws AppException {

    String dataItemValue = null;

    DataItemDetails dataItemDetails = null;
    EvidenceList evidenceList = parser.getEvidenceList();

    EvidenceList.EvidenceItem evidenceItem = null;

    // A dotted token is read as the RDO name before the first dot and the item name after the
    // last, e.g. "j.current.respID" gives "j" and "respID".
    if (text.indexOf(".") >= 0) {
      String rdoName = text.substring(0, text.indexOf("."));
      String dataItemName = text
        .substring(text.lastIndexOf(".") + 1);

      if (rdoName != null) {

        dataItemDetails = new DataItemDetails(rdoName, dataItemName,
          parser.getSubRuleSetContext(rdoName, subRuleSetContexts));

        // A token with ".current." refers to a list RDO, so the parser is told which record is
        // being read.
        if (isListRDO(text)) {
          parser.setListRecordNumber(dataItemDetails);
        }
        evidenceItem = evidenceList
          .getEvidenceItem(dataItemDetails);

        // Without evidence the token has no value and is left in place.
        if (evidenceItem == null) {
          return null;

        }
        dataItemValue = evidenceItem.getValueAtPosition(position).getValue();

        RDO rdo = RDOMetaDataCollector.getInstance()
          .getRDOByName(dataItemDetails.getRDOName());
        DataItem[] dataItems = rdo.getItems();

        ItemBase rdoItemBase = null;

        // The raw evidence value is reformatted by the item's type; an item not found in the RDO
        // keeps its raw value.
        for (int i = 0; i < dataItems.length; i++) {

          if (dataItemName.equals(dataItems[i].getShortName())) {
            rdoItemBase = dataItems[i].getItemBase();
            dataItemValue = getDataItemValueBasedOnType(rdoItemBase,
              dataItemValue);
            break;
          }
        }

      }
    } else if (text.equals("description")) {
      dataItemDetails = parser.getLastIndexDataItemDetails();
      dataItemValue = dataItemDetails == null ? null : dataItemDetails.getDescriptionValue();
    }

    // Only rules and objectives record the items their text used, and each item only once, with
    // the value shown.
    if (currentElement.getQualifiedName().equals("Rule")
      || currentElement.getQualifiedName().equals("Objective")) {

      if (dataItemDetails != null) {
        int usedIndex = dataItemsUsed.indexOf(dataItemDetails);

        if (usedIndex < 0) {
          dataItemDetails.setDescriptionValue(dataItemValue);
          dataItemsUsed.add(dataItemDetails);
        } else {
          dataItemsUsed.get(usedIndex).setDescriptionValue(dataItemValue);
        }
      }
    }
    return dataItemValue;
  }

  /**
   * Formats dataItem value to proper ItemBase representation
   * 
   * @param rdoItemBase
   *          instance of ItemBase
   * @param dataItemValue
   *          data item Value/
   * @return dataItem Value in proper format
   */
  private String getDataItemValueBasedOnType(final ItemBase rdoItemBase,
    final String dataItemValue) {

    if (rdoItemBase instanceof ItemSVR_DATE) {
      return norvora.util.resources.Locale
        .getFormattedDate(Date.getDate(dataItemValue), dateFormat);
    } else if (rdoItemBase instanceof ItemSVR_DATETIME) {
      return norvora.util.resources.Locale
        .getFormattedTime(DateTime.getDateTime(dataItemValue), dateFormat);
    } else if (rdoItemBase instanceof ItemSVR_BOOLEAN) {
      // Boolean evidence is stored as "1" for true; any other value reads as false.
      return dataItemValue.equals("1") ? "true" : "false";
    } else if (rdoItemBase instanceof ItemSVR_MONEY) {

      // Money and decimal values arrive in English format and are reshown in the builder's locale.
      return FixedNumericFormatConversion
        .convertEnglishFormatToMoney(dataItemValue, localeObj)
        .toString();
    } else if (rdoItemBase instanceof ItemSVR_FLOAT
      || rdoItemBase instanceof ItemSVR_DOUBLE) {

      // Get a number format object for the specified locale
      NumberFormat def = NumberFormat.getInstance(localeObj);

      return def.format(FixedNumericFormatConversion
        .convertEnglishFormatToDouble(dataItemValue));
    } else {
      return dataItemValue;
    }
  }

  /**
   * To retreive textual data items and store them in result buffer.
   */
  private void parseExpression(final Element currentElement, final int bit,
    final EvidenceParser parser, final LinkedList<String> subRuleSetContexts)
    throws AppException {

    String elementName = currentElement.getQualifiedName();
    Element element;

    if (elementName.equals("Rule")) {

      String expression = currentElement.getAttributeValue("expression");

      if (expression != null && expression.trim().length() != 0) {
        parserConditionString(parser, expression, subRuleSetContexts);
      }

      Iterator elementsList = currentElement.getChildren("Condition")
        .iterator();

      while (elementsList.hasNext()) {
        element = (Element) elementsList.next();
        parseCondition(element, parser, subRuleSetContexts);
      }
    } else if (elementName.equals("Objective") && bit == 1) {
      String relatedRef = currentElement.getAttributeValue("relatedreference");

      if (relatedRef != null && relatedRef.trim().length() != 0) {
        parserConditionString(parser, relatedRef, subRuleSetContexts);

      }
      Iterator elementsList = currentElement.getChildren("ObjectiveTag")
        .iterator();

      Element tagElement = null;
      String attrType;

      while (elementsList.hasNext()) {
        tagElement = (Element) elementsList.next();
        attrType = tagElement.getAttributeValue("type");

        // A tag with no type is treated as RTT3.
        if (attrType == null) {
          attrType = "RTT3";
        }

        // RTT3 and RTT4 tags depend on the global delivery frequency and calculation date, so
        // these are added to the used items.
        if (attrType.equals("RTT3") || attrType.equals("RTT4")) {
          addGlobals();
        }

        parseTagValue(tagElement, parser, subRuleSetContexts);
      }
    }
  }

  /**
   * Adds globals to list so that corresponding doc can be created.
   */
  private void addGlobals() {

    // The global items are added only when a Globals RDO exists, and each only once.
    if (isGlobalsRDOExist) {
      DataItemDetails dataItem = new DataItemDetails("Globals",
        "deliveryFrequency", "");

      if (!dataItemsUsed.contains(dataItem)) {
        dataItemsUsed.add(dataItem);
      }
      dataItem = new DataItemDetails("Globals", "dateOfCalculation",
        "");

      if (!dataItemsUsed.contains(dataItem)) {
        dataItemsUsed.add(dataItem);
      }
    }
  }

  /**
   * Parses dataitems in Obejective tag
   * 
   * @param parser
   *          parser to parse dataitem
   * @param objectiveTag
   *          tag
   */
  private void parseTagValue(final Element objectiveTag,
    final EvidenceParser parser, final LinkedList<String> subRuleSetContexts)
    throws AppException {

    String attrValue = objectiveTag.getAttributeValue("value");
    List<String> tokenList = null;

    try {
      tokenList = ExpressionParser.extractTokens(attrValue, true, false);
    } catch (Exception e) {

      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSER, e);
    }

    Iterator<String> itemsIterator = tokenList.iterator();
    String desc = null;

    while (itemsIterator.hasNext()) {
      desc = itemsIterator.next();

      // The "description" token is not a data item, so it is not recorded.
      if (!desc.equals("description")) {
        fillDataItemUsedList(desc, parser, subRuleSetContexts);
      }

    }
  }

  /**
   * Parses Condition expressions to find out data items, eg <j.respID>.
   * 
   * @param element
   *          current element
   * @param parser
   *          parser to parse the expression
   */
  private void parseCondition(final Element element,
    final EvidenceParser parser, final LinkedList<String> subRuleSetContexts)
    throws AppException {

    String dataItemLhs = element.getAttributeValue("dataitemlhs");
    String dataItemRhs = element.getAttributeValue("dataitemrhs");
    String operation = element.getAttributeValue("operation");

    // The left item, operation and right item are joined into one string so a single token pass
    // finds every data item in the condition.
    String conditionValues = (dataItemLhs != null ? dataItemLhs : "")
      + (operation != null ? operation : "")
      + (dataItemRhs != null ? dataItemRhs : "");

    parserConditionString(parser, conditionValues, subRuleSetContexts);
  }

  /**
   * Gets tokens from condition string
   * 
   * @param parser
   * @param conditionStr
   */
  private void parserConditionString(final EvidenceParser parser,
    final String conditionStr, final LinkedList<String> subRuleSetContexts)
    throws AppException {

    // A null or blank condition adds nothing.
    if (conditionStr != null && conditionStr.trim().length() != 0) {

      List<String> tokenList = null;

      try {
        tokenList = ExpressionParser.extractTokens(conditionStr, true, false);
      } catch (Exception e) {
        throw new AppException(RULES.ID_RULES_EXPRESSION_PARSER, e);
      }

      Iterator<String> itemsIterator = tokenList.iterator();
      String desc = null;

      while (itemsIterator.hasNext()) {

        desc = itemsIterator.next();

        // This condition is needed as the tokens could be just the
        // string "description" in which case this need not be added to
        // the lst of data items
        if (!desc.equals("description")) {
          fillDataItemUsedList(desc, parser, subRuleSetContexts);
        }
      }
    }
  }

  /**
   * Converts the token into DataItemDetails and stores in a list
   * 
   * @param dataItemStr
   *          data item in string format
   * @param parser
   *          parser reference to get evidence list
   */
  private void fillDataItemUsedList(final String dataItemStr,
    final EvidenceParser parser, final LinkedList<String> subRuleSetContexts)
    throws AppException {

    // Every token here must contain a dot; one without a dot makes substring throw.
    String rdoName = dataItemStr.substring(0, dataItemStr.indexOf("."));
    String dataItemName = dataItemStr
      .substring(dataItemStr.lastIndexOf(".") + 1);

    if (rdoName != null) {
      DataItemDetails dataItemDtls = new DataItemDetails(rdoName,
        dataItemName, parser.getSubRuleSetContext(rdoName,
          subRuleSetContexts));

      if (isListRDO(dataItemStr)) {
        parser.setListRecordNumber(dataItemDtls);
      }

      if (!dataItemsUsed.contains(dataItemDtls)) {
        dataItemsUsed.add(dataItemDtls);
      }
    }
  }

  /**
   * Checks for list Rdo
   * 
   * @param source
   *          RDO name
   * @return True if RDO is a list RDO else false
   */
  private boolean isListRDO(final String source) {
    return source.indexOf(kCurrent) != -1;
  }

  /**
   * Gets parent Value from the XML
   * 
   * @param rootName
   *          name of the root node
   * @param parentElement
   *          parent node
   * @param nodeID
   *          node ID
   * @param rootID
   *          name of the root ID
   * @param id
   *          node identifier
   * @param loopTagList
   *          currently processing list tags 1,2,3
   * @param subRuleSetParentCtr id
   *          of the parent subrule set
   * @param subRuleSetStr -
   *          setup level of the subrule set
   * @return parent ID (in the functional level)
   */
  private StringBuffer getParentValue(final String rootName,
    final Element parentElement, final String nodeID, final String rootID,
    final String id, final LinkedList<Integer> loopTagList,
    final int subRuleSetParentCtr, final String subRuleSetStr) {

    StringBuffer buff = new StringBuffer();

    if (rootName.equals("SubRuleSet")) {
      String parentID = parentElement.getAttributeValue("id");

      // The subrules tags after flatenning
      // will have the following format : parent id+child id_
      // n_parent id+index+child id_n
      if (parentElement.getName().equals("SubRuleSet")) {

        // This is a nested subruleset
        if (!subRuleSetStr.equals("") && subRuleSetParentCtr != 0) {
          parentID = kIterConstant + subRuleSetParentCtr + "_" + parentID;
        }
      }
      buff.append(parentID).append("_").append(id)
        .append(getTagIDs(parentID, rootName, loopTagList));
    } else {
      // Without a root ID the node ID stands in for it, so a top-level parent ID reads like "n_n"
      // plus any loop tags.
      buff
        .append(subRuleSetStr)
        .append(nodeID)
        .append("_")
        .append(rootID != null ? rootID : nodeID)
        .append(getTagIDs(rootID, rootName, loopTagList));
    }

    return buff;
  }

  /**
   * Gets attribute value corresponding to the given attribute name from the
   * given element
   * 
   * @param element
   *          current element value
   * @param attrName
   *          attribute name
   * @return attribute value if attribute is not null else "N"
   */
  private String getAttributeValue(final Element element,
    final String attrName) {

    String attrVal = element.getAttributeValue(attrName);

    // A missing attribute reads as "N".
    if (attrVal == null) {
      return "N";
    } else {
      return attrVal;
    }
  }

  /**
   * Gets tag IDs.
   * 
   * @param parentID
   * @param rootID
   * @return
   */
  private StringBuffer getTagIDs(final String parentID, final String rootID,
    final LinkedList<Integer> loopTagList) {

    StringBuffer result = new StringBuffer();

    // A null parent ID yields no loop tags at all, so a top-level node's parent ID carries none.
    if (parentID != null) {

      if (rootID.equals("RuleListGroup")
        || rootID.equals("ObjectiveListGroup")) {

        result = getTagAsStringBuffer(loopTagList, true);
      } else {
        result = getTagAsStringBuffer(loopTagList, false);
      }
    }

    return result;
  }

  private List<DataItemDetails> getDataItemsUsed() {
    return dataItemsUsed;
  }

  /**
   * Gets tage details as a string.
   * 
   * @param loopTagList
   *          current list index
   * @param ignoreLast
   *          is current list?
   * @return tage in String format
   */
  private StringBuffer getTagAsStringBuffer(final LinkedList<Integer> loopTagList,
    final boolean ignoreLast) {

    // Each loop tag adds "_" plus its number, so three characters per tag is a starting capacity
    // only; the buffer grows for larger indexes.
    StringBuffer returnString = new StringBuffer(loopTagList.size() * 3);

    Iterator<Integer> i = loopTagList.iterator();

    while (i.hasNext()) {

      Integer integerPart = i.next();

      /*
       * will always be true when not ignoring last so first condition not
       * tested when not ignoring last
       */
      if (!ignoreLast || i.hasNext()) {
        returnString.append("_");
        returnString.append(integerPart);
      }

    }
    return returnString;
  }
}
