package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.editor.model.RuleSetIdAndName;

import java.util.List;

import org.jdom.Document;

//////////////////////////////////////////////////////////////////////////////

/**
 * Defines an interface that will be implemented by classes providing access to
 * the rules. Clients calling RulesEngine and RuleSetCompiler or the Editor
 * provide an implementation of this class.
 */
public interface ExternalAccess
{

    /**
     * Retrieves a rule set from the external source.
     *
     * @param ruleSetID
     *          rule set identifier
     * @return a definition of the rule set, or null if the rule set could not
     *         be found.
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public RuleSetDefinition getRuleSet(String ruleSetID)
        throws AppException, InformationalException;

    /**
     * Returns the version number of a rule set, or 0 if the rule set cannot be
     * found.
     *
     * @param ruleSetID
     *          rule set identifier
     * @return
     *         version number
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public int getVersionNo(String ruleSetID)
        throws AppException, InformationalException;

    /**
     * Creates or updates a rule set in the external source. The external source
     * assigns the rule set a version number, different from the version
     * specified.
     *
     * @param ruleSetID
     *          rule set identifier
     * @param ruleSet
     *          rule set document
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public void saveRuleSet(String ruleSetID, RuleSetDefinition ruleSet)
        throws AppException, InformationalException;

    /**
     * Return the rule set name given the id
     *
     * @param ruleSetID
     *          rule set identifier
     * @return
     *         the rule set name, or the rule set identifier if the rule set could
     *         not be found.
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public String getRuleSetName(String ruleSetID)
        throws AppException, InformationalException;

    /**
     * Retrieves a list of rule set IDs and names for rule sets of the given type.
     *
     * @param typeCode
     *          rule set type code
     * @return
     *         a list of rule set IDs and names, or null when no rule sets of the
     *         given type are available.
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public RuleSetIdAndName[] getRuleSetsByType(String typeCode)
        throws AppException, InformationalException;

    /**
     * Deletes the given rule set from the external source.
     *
     * @param ruleSetID
     *          rule set identifier
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public void deleteRuleSet(String ruleSetID)
        throws AppException, InformationalException;

    /**
     * Creates a link between a master rule set and a slave sub-rule set.
     *
     * @param masterRuleSetID
     *          master rule set identifier
     * @param subRuleSetID
     *          subrule set identifier
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public void createLink(String masterRuleSetID, String subRuleSetID)
        throws AppException, InformationalException;

    /**
     * Removes a link between a master rule set and a slave sub-rule set.
     *
     * @param masterRuleSetID
     *          master rule identifier
     * @param subRuleSetID
     *          subrule set identifier
     * @throws AppException
     *           generic exception signature
     * @throws InformationalException
     *           generic exception signature
     */
    public void removeLink(String masterRuleSetID, String subRuleSetID)
        throws AppException, InformationalException;

    /**
     * Lists all the sub-rule sets linked to the given master rule set.
     *
     * @param masterRuleSetID
     *          rule set identifer of the master rule set
     * @return
     *         a list of sub rule set identifiers, or null when no sub rule set is
     *         linked to this master rule set.
     * @throws AppException
     *           generic exception signature
     */
    public String[] listSubRuleSetsInRuleSet(String masterRuleSetID)
        throws AppException, InformationalException;

    /**
     * Lists all the master rule sets linked to the given sub rule set.
     *
     * @param subRuleSetID
     *          rule set identifier of the sub rule set
     * @return
     *         a list of master rule set identifiers, or null when no master rule
     *         set is linked to this sub rule set.
     * @throws AppException
     *           generic exception signature
     */
    public String[] listRuleSetsIncludingSubRuleSet(String subRuleSetID)
        throws AppException, InformationalException;

    /**
     * Retrieves the XML source of this rule set.
     *
     * @param ruleSetID
     *          rule set identifier
     * @return
     *         the XML source of this rule set as a String.
     * @throws AppException
     *           generic exception signature
     */
    public String getRuleSetText(String ruleSetID)
        throws AppException, InformationalException;

    /**
     * Returns all the component rule sets.
     * @return list of component rule set names.
     * @throws AppException
     *           generic exception signature
     */
    public List<String> getAllComponentRuleSets()
        throws AppException, InformationalException;

    /**
     * Represents the different types of rule sets.
     */
    static final class RuleSetTypes
    {

        // __________________________________________________________________________

        /**
         * Constructor.
         */
        private RuleSetTypes(
            )
        {
            // to prevent instantiation
        }

        /**
         * RuleSet type "Product".
         */
        public static final String kEligibility = "Product";

        /**
         * RuleSet type "SubRuleSet".
         */
        public static final String kSubRuleSet = "SubRuleSet";

        /**
         * RuleSet type "GenericRuleSet".
         */
        public static final String kGeneric = "GenericRuleSet";

        /**
         * Element information type code for eligibility type rule sets elements.
         * RuleSet Eligibility type codes.
         */
        public static final String kCodeEligibility = "RS1";

        /**
         * Element information type code for rule sub-set type elements.
         */
        public static final String kCodeSubRuleSet = "RS2";

        /**
         * Element information type code of rule sets of type "GenericRuleSet".
         *
         */
        public static final String kCodeGeneric = "RS3";

        // __________________________________________________________________________

        /**
         * Returns the all the existinng rule set codes.
         *
         * @return Array of defined rule set codes.
         *
         */
        public static String[] getCodes()
        {

            // Each index here lines up with the same index in getValues, and
            // RuleSet.translateArray depends on that pairing.
            return new String[] { kCodeEligibility, kCodeSubRuleSet, kCodeGeneric };
        }

        // __________________________________________________________________________

        /**
         * Returns all the rule set values.
         *
         * @return Array of defined rule set values.
         *
         */
        public static String[] getValues()
        {

            // Must stay in the same order as getCodes: Product with RS1, SubRuleSet with RS2,
            // GenericRuleSet with RS3.
            return new String[] { kEligibility, kSubRuleSet, kGeneric };
        }

    }

    /**
     * Encapsulates a rule set definition and the version number.
     */
    class RuleSetDefinition
    {

        /**
         * This may be null; FileAccess returns a definition with no document when no file name can
         * be resolved.
         */
        private final Document document;
        private final int versionNo;

        /**
         * Constructor.
         *
         * @param newDocument
         *          descriptor
         * @param newVersionNo
         *          version number
         */
        public RuleSetDefinition(Document newDocument, int newVersionNo)
        {
            this.document = newDocument;
            this.versionNo = newVersionNo;
        }

        /**
         * Gets the document.
         * @return
         *         document
         */
        public Document getDocument()
        {
            return this.document;
        }

        /**
         * Gets the version number.
         * @return
         *         version number
         */
        public int getVersionNo()
        {
            return this.versionNo;
        }
    }
}
