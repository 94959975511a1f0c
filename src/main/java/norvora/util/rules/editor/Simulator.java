package norvora.util.rules.editor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.XMLUtil;
import norvora.util.rules.RuleSetCache;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.model.tree.XPathHelper;
import norvora.util.rules.evidence.EvidenceList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**  
 * This class implements the functionality required to support
 * rules simulation: conversion of the simulation GUI data into the
 * format appropriate for the rules execution (either a tab separated
 * string or an evidence list) and retrieval of the RDO metadata
 * of a rule set.
 * 
 */
public final class Simulator {
  
   /**
    * XPath shared by the text conversion; convertDataToEvidenceList repeats the same literal, so
    * both must change together.
    */
   private static String stValue = "//values/value";

   private Simulator() {
	   
   }
   
   /**
    * Retrieves metadata about the given rule set. 
    * 
    * @param ruleSetName identifier of the rule set.
    *
    * @return XML document as a string, with a root element
    * <CODE>&lt;rdos&gt;</CODE> holding the simulation metadata of each
    * data access (RDO) used by the rule set.
    * 
    * @throws AppException 
    * @throws InformationalException 
     */
  public static String getSimulationMetaData(String ruleSetName) throws AppException,
	                                                              InformationalException {
	  
    // One metadata element is added per data access name, in the order the rule set returns them;
    // an empty list yields an empty rdos element.
    List<String> rdoList = RuleSetCache.getDynamicRulesRoot(ruleSetName,null).getDataAccessNames();
    
    Element rootElement = new Element("rdos");
    Document document = new Document(rootElement);
    
    Iterator<String> i = rdoList.iterator();
    
    while(i.hasNext()) {
      String groupName = i.next();
      Element element = 
          RDOMetaDataCollector.getInstance().getSimulationRDOMetaData(groupName);
      rootElement.addContent(element);
    }
    return XMLUtil.getAsString(document);
  }
   

  /**
	 * Converts the data sent from the GUI, to a format acceptable by the rules
	 * execution engine and turns it into a tab separated string.
	 * 
	 * @param data
	 *            the simulation data to convert. The data should be in XML
	 *            format, as follows: <CODE>
			<values> 
			 <value dataitemname="" rdoname="" index="" value=""/> - one or more 
			</values> 
			</CODE>
	 *             Each <value> element with a non-empty value produces one
	 *             line of tab-separated values. View
	 *             <code>norvora.util.rules.evidence</code> package javadoc for
	 *             the details about the format.
	 * @return the evidence as tab separated lines
	 * @throws AppException
	 */
   public static String convertDataToEvidence(String data)
      throws AppException {
     
      Document document = XMLUtil.convertStringToJDOMDocument(data);
      
      // Retrieve all relevant GUI data:
      
      List<?> l = XPathHelper.getElementsByXPath(document, stValue);
      
      Iterator<?> iter = l.iterator(); 
      
      // The capacity of 50 characters per value element is only a sizing hint; the buffer grows as
      // needed.
      StringBuffer buffer = new StringBuffer(l.size()*50);
      
      while(iter.hasNext()) {
         Element element = (Element)iter.next();
         // Elements with an empty or blank value are skipped, so the result can be an empty
         // string.
         processOneEvidenceLine(buffer, element);
      }
      return buffer.toString();
   }

	/**
	 * Converts the evidence data entered by the user into an evidence list.
	 * 
	 * @param data the evidence data entered by the user in the rules simulation
	 *            GUI. For the expected format see
	 *            <code>convertDataToEvidence</code> method.
	 * 
	 * @return compiled evidence list
	 * @throws AppException
	 */
   public static EvidenceList convertDataToEvidenceList(String data)
      throws AppException {
      // Same input format and filtering as convertDataToEvidence, but the result is built as
      // objects rather than tab-separated text.
      Document document = XMLUtil.convertStringToJDOMDocument(data);

      // Retrieve all relevant GUI data:
      List<?> l = XPathHelper.getElementsByXPath(document, "//values/value");

      Iterator<?> iter = l.iterator(); 
      
      EvidenceList list = new EvidenceList();
      HashMap<String, String> descValueMap = new HashMap<String, String>();
      list.setDescriptionMap(descValueMap);
      
      while(iter.hasNext()) {
         Element element = (Element)iter.next();
         processOneEvidenceLineObject(list,element,descValueMap);
      }
      return list;
   }
   
   
   private static void processOneEvidenceLine(StringBuffer buffer, Element element) {
      // retrieve the values from the element, build a string and append it to a list
      String itemName = element.getAttributeValue("dataitemname");
      String itemIndex = element.getAttributeValue("index");
      String itemValue = element.getAttributeValue("value");
      
      // The parent column carries the RDO name combined with the list index, whereas the object
      // form keeps name and index in separate fields.
      String itemParent = EvidenceList.EvidenceItem.getParentWithIndexInformation(element.getAttributeValue("rdoname"),itemIndex);     
      
      // Do not create an evidence line if the item value is empty
      
      if(itemValue != null && itemValue.trim().length() != 0) {
         // Each line has eight tab-separated fields: name, value, a blank, parent, then four
         // blanks, ending in a newline. Blank fields are a single space, not empty, and field
         // positions must match what the evidence parser expects.
         buffer.append(itemName).append("\t").append(itemValue).append("\t").
         append(" ").append("\t").append(itemParent).append("\t").append(" ").append("\t").
         append(" ").append("\t").append(" ").append("\t").append(" ").append("\n");
      }
   }

   private static void processOneEvidenceLineObject(EvidenceList list, Element element,
      HashMap<String, String> descValueMap) throws AppException {
      // retrieve the values from the element create the appropriate evidence list objects
      String itemName = element.getAttributeValue("dataitemname");
      String itemParent = element.getAttributeValue("rdoname");
      String itemIndex = element.getAttributeValue("index");
      String itemValue = element.getAttributeValue("value");
      
      // Do not create an evidence line if the item value is empty
      if(itemValue != null && itemValue.trim().length() != 0) {
         EvidenceList.EvidenceItem evidenceItem = new EvidenceList.EvidenceItem();   
         evidenceItem.setGroupName(itemParent);
         // The index attribute is passed through as a string and may be null when absent.
         evidenceItem.setListRecordNo(itemIndex);
         evidenceItem.setItemName(itemName);     
         
         EvidenceList.Value value = new EvidenceList.Value();
         value.setValue(itemValue);
         evidenceItem.addValue(value);
         
         list.addEvidenceItem(evidenceItem);
         // a list record is described by its description item value, as the decoder does
         if(itemIndex != null && evidenceItem.isDescriptionItem()) {
            descValueMap.put(evidenceItem.getFullParentName(), itemValue);
         }
      }
   }
}
