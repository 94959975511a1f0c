/*
 * Rebuilds a result buffer from the rules engine's packed output by walking a rule set's JDOM tree
 * in document order alongside two bit lists: flow bits, which tell which nodes were entered,
 * looped over or stopped, and result bits, of which each built result consumes exactly one, in
 * order. decode loads the document and starts reconstructResult, and traverseRuleSetNode sends
 * each node to traverseGroup, to traverseListGroup, or to a child decoder for a SubRuleSetLink. A
 * child decoder shares the parser, buffer and sub rule set counter, and hands its counters back
 * when it returns. Every decision reads the bit at the current counter position, so the order of
 * steps is what keeps the bit lists and the tree aligned. DecoderUtils holds the static tree and
 * mode queries.
 */
package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.rules.editor.model.tree.XPathHelper;
import norvora.util.rules.evidence.EvidenceList;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Each instance decodes one rule set or sub rule set in one pass, and its mutable counters make it
 * unsuitable for reuse or sharing across threads. Instances are built only by decode or by a
 * parent decoder.
 */
public final class ResultTextDecoder {

    /**
     * Number of DataItemAssignment elements passed so far; it is handed to the builder with every
     * result and carried across sub rule sets.
     */
    private int dataItemAssignmentCtr;
    /**
     * Index of the next unread result bit; buildResult is the only place that advances it.
     */
    private int resultCtr;
    /**
     * Index of the next unread flow bit; it advances only through incrementFlowCounter.
     */
    private int flowCtr;
    private boolean isGlobalsRDOExist;
    private BitList flowBits;
    private BitList resultBits;
    /**
     * Set when a group directly under a top node stops execution; it ends the sibling loop in
     * reconstructResult.
     */
    private boolean stopProcess;
    private RulesEngine.RulesEngineMode rulesEngineMode;
    private final EvidenceParser parser;
    private ResultTextBuilder builder;
    private final ResultBuffer resultBuffer;
    /**
     * Stack of one-based iteration numbers, one entry for each open list group, innermost last;
     * child decoders get a copy of it.
     */
    private final LinkedList<Integer> listGroupLoop = new LinkedList<Integer>();
    /**
     * Combined result for each list group id across its iterations; reconstructResult replaces it,
     * so every decoder starts empty.
     */
    private Hashtable<String, Integer> listResults = new Hashtable<String, Integer>();
    private boolean isSubRuleSet;
    private SubRuleSetCounter subRuleSetCounter;
    /**
     * Context ids with the current one first; the empty string added by decode stays last.
     */
    private LinkedList<String> subRuleSetContexts;

    /**
     * Constructor.
     */
    private ResultTextDecoder(final EvidenceParser parser,
        final ResultBuffer resultBuffer) {

        this.parser = parser;
        this.resultBuffer = resultBuffer;
        // A sub rule set decoder replaces this counter with its parent's through
        // setSubRuleSetCounter, so nesting depth is shared.
        subRuleSetCounter = new SubRuleSetCounter();
    }

    /**
     * Entry point for decoding resulttext.
     *
     * @return result buffer
     */
    public static ResultBuffer decode(final String ruleSetIdentifier,
        final byte[] flowBits, final byte[] resultBits,
        final EvidenceList evidence,
        final RulesEngine.RulesEngineMode rulesEngineMode) throws AppException,
        InformationalException {

        // The first child of the document root is the rule set element that the walk starts from.
        Document document = DecoderUtils.getRuleSetDocument(ruleSetIdentifier);
        ResultTextDecoder decoder = new ResultTextDecoder(
            new EvidenceParser(evidence), new ResultBuffer());
        LinkedList<String> subRuleSetContexts = new LinkedList<String>();

        // initialize global RDO ID as empty string to indicate no globals RDO
        // This string is required to be added to the queue incase of 
        // ResultTextDecoder being invoked directly. 
        subRuleSetContexts.add(""); 
        // Both bit lists are read from position 0 with no assignments counted, as a top-level rule
        // set rather than a sub rule set.
        decoder.reconstructResult((Element) document.getRootElement()
            .getChildren().get(0), new BitList(flowBits), 0, new BitList(
            resultBits), 0, 0, false, DecoderUtils.isGlobalRDOExist(document),
            rulesEngineMode, subRuleSetContexts);

        // The builder filled this buffer as a side effect of the traversal.
        return decoder.resultBuffer;
    }

    /**
     * Reconstruct result buffer.
     */
    private void reconstructResult(final Element rootElement,
        final BitList flowBits, final int flowStartPos,
        final BitList resultBits, final int resultStartPos,
        final int dataItemAssignmentCtr, final boolean isSubRuleSet,
        final boolean isGlobalsRDOExist,
        final RulesEngine.RulesEngineMode rulesEngineMode,
        final LinkedList<String> subRuleSetContexts) throws AppException,
        InformationalException {

        this.isSubRuleSet = isSubRuleSet;
        this.flowBits = flowBits;
        this.resultBits = resultBits;
        this.rulesEngineMode = rulesEngineMode;
        stopProcess = false;
        this.isGlobalsRDOExist = isGlobalsRDOExist;
        this.subRuleSetContexts = subRuleSetContexts;
        listResults = new Hashtable<String, Integer>();

        // The counters are seeded from the caller so that a child decoder keeps reading the shared
        // bit lists where its parent stopped.
        resultCtr = resultStartPos;
        this.dataItemAssignmentCtr = dataItemAssignmentCtr;
        flowCtr = flowStartPos;
        Element currentElement = rootElement;

        // For a SubRuleSetLink the walk moves to the linked rule set's root element, while the
        // builder below still receives the link as its root.
        if (isSubRuleSet) {
            currentElement = DecoderUtils.getSubRuleSet(currentElement);
        }

        // Stack of sibling iterators; the last one is the level being walked.
        LinkedList<ListIterator<Element>> childList = new LinkedList<ListIterator<Element>>();

        // getElements drops Label, DataItemAssignment and DataAccess children, so assignments
        // directly under the top node are never counted here.
        DecoderUtils.addChildren(DecoderUtils.getElements(currentElement),
            childList);
        builder = new ResultTextBuilder(rootElement,
            currentElement.getAttributeValue("id"), isGlobalsRDOExist,
            resultBuffer, this.subRuleSetContexts);

        // With no children, currentElement stays the top node and the traversal below is skipped.
        if (hasNextSibling(childList)) {
            currentElement = DecoderUtils.getNextSibling(childList);
        }

        if (!DecoderUtils.isTopNode(currentElement)) {
            traverseRuleSetNode(currentElement);

            // The first child is traversed without consuming a flow bit; each later executable
            // sibling consumes the 0 continue bit first. A 1 or stopProcess ends the loop, and a
            // non-executable rule is passed over without consuming the bit.
            while (!stopProcess && nextBitEquals(0) && hasNextSibling(childList)) {

                Element childListElement = DecoderUtils.getNextSibling(childList);

                if (DecoderUtils.isExecutable(childListElement, rulesEngineMode)) {
                    incrementFlowCounter();
                    traverseRuleSetNode(childListElement);
                }
            }

            // currentElement still holds the first child here, so for a link its parent is the sub
            // rule set root; that top node, or the rule set root, gets the final result.
            currentElement = rootElement.getQualifiedName().equals(
                "SubRuleSetLink") ? currentElement.getParentElement()
                : rootElement;
        }
        // The top node's result bit comes after every bit that its descendants consumed.
        buildResult(currentElement);

    }

    /**
     * Invoke appropriate method based on the type of Rule set node.
     */
    private void traverseRuleSetNode(Element currentElement)
        throws AppException, InformationalException {

        // The branch order matters: list group kinds are excluded from the generic group branch
        // and reach the bit-dependent branches.
        String name = currentElement.getQualifiedName();

        if (name.equals("Rule")) {
       
            // A rule is a leaf; it consumes one result bit and no flow bit.
            buildResult(currentElement);
        } else if (name.equals("SubRuleSetLink")) {
            // The shared counter is raised for the whole child decode and lowered again once the
            // child returns.
            subRuleSetCounter.increment();

            ResultTextDecoder rec = new ResultTextDecoder(parser, resultBuffer);

            rec.addListLoop(listGroupLoop);
            rec.setSubRuleSetCounter(subRuleSetCounter);

            // The list is copied so that the child's addFirst leaves this decoder's contexts
            // unchanged.
            LinkedList<String> cloneContexts = new LinkedList<String>();

            for (String nextContext : subRuleSetContexts) {
                cloneContexts.add(nextContext);
            }

            // the current context ID has to be the first entry
            cloneContexts.addFirst(getSubRuleSetContextID(currentElement));
            rec.reconstructResult(currentElement, flowBits, flowCtr, resultBits,
                resultCtr, dataItemAssignmentCtr, true, isGlobalsRDOExist, rulesEngineMode,
                cloneContexts);
            // The counters are taken back so this decoder resumes after the bits the child
            // consumed.
            resultCtr = rec.getResultCounter();
            flowCtr = rec.getFlowCounter();
            dataItemAssignmentCtr = rec.getDataItemAssignmentCounter();
            subRuleSetCounter.remove();
        } else if (!name.equals("ObjectiveListGroup") && !name.equals("RuleListGroup")) {

            traverseGroup(currentElement);
        } else if (nextBitEquals(0) && (name.equals("ObjectiveListGroup")
            || name.equals("RuleListGroup"))) {
            // A flow bit 0 on a list group means it has items: the bit is consumed, the RDO loop
            // starts at iteration 1, and any earlier combined result for this group is dropped
            // before iterating.
            incrementFlowCounter();
            parser.startRDOLoop(currentElement.getAttributeValue("listgroup"), subRuleSetContexts);
            startLoopTag();

            listResults.remove(currentElement.getAttributeValue("id"));
            traverseListGroup(currentElement);
        } else if (nextBitEquals(1)) {

            // The property defaults to true, so empty objective list groups produce no result
            // unless it is configured false.
            boolean disabled = Configuration.getBooleanProperty(
                "norvora.disable.empty.objectivelistgroups", true);

            if (!disabled && name.equals("ObjectiveListGroup")) {
                buildResult(currentElement);
            }

            if (DecoderUtils.stopExecution(currentElement)) {
                // A top-level list group that was not iterated also halts the remaining siblings.
                stopProcess = true;
            }

            incrementFlowCounter();
        }
    }

    /**
     * Read Rdo List Group node and invoke appropriate methods.
     */
    private void traverseListGroup(Element currentElement)
        throws AppException, InformationalException {
        // Each call handles one iteration and recurses for the next one, so the recursion depth
        // grows with the number of items.
        Element localElement = currentElement;

        LinkedList<ListIterator<Element>> childList = new LinkedList<ListIterator<Element>>();

        DecoderUtils.addChildren(localElement, childList);
        boolean stopOnResult = false;

        if (hasNextSibling(childList)) {

            localElement = DecoderUtils.getNextSibling(childList);

            // Emptiness must be read before traversal, because traversal moves flowCtr.
            boolean emptyList = isEmptyList(localElement, true);

            if (DecoderUtils.isExecutable(localElement, rulesEngineMode)) {
                traverseRuleSetNode(localElement);
            }

            stopOnResult = DecoderUtils.stopOnResult(localElement,
                getStopOnResultBit(localElement, emptyList), rulesEngineMode);

            stopOnResult = processBeginBit(localElement, childList,
                stopOnResult);

            // The first child's combined result is cleared so that the next iteration combines
            // from scratch; after that, localElement becomes the list group itself.
            listResults.remove(localElement.getAttributeValue("id"));
            localElement = localElement.getParentElement();
        }

        // Trailing DataItemAssignment siblings are counted only when no stop on result cut the
        // group short.
        if (!stopOnResult) {
            flushDataItemAssignments(childList);
        }

        if (localElement.getQualifiedName().equals("RuleListGroup")) {
            // The combining step reads the same result bit that the following buildResult
            // consumes.
            populateLoopExecuteModeResult(localElement);
        }
        buildResult(localElement);

        // Flow bit 0 starts another iteration: the loop tag and the parser's RDO item both
        // advance. Flow bit 1 ends the loop: the RDO is removed and the tag popped.
        if (nextBitEquals(0)) {
            incrementFlowCounter();
            incrementLoopTag();
            parser.incrementRDOLoop();
            traverseListGroup(localElement);
        } else if (nextBitEquals(1)) {
            incrementFlowCounter();
            parser.removeRDO();
            endLoopTag();
        }
    }

    /**
     * Read Rulegroup node and invoke appropriate methods based on begin bit of
     * result text.
     */
    private void traverseGroup(Element currentElement) throws AppException,
        InformationalException {
        Element localElement = currentElement;

        LinkedList<ListIterator<Element>> childList = new LinkedList<ListIterator<Element>>();

        DecoderUtils.addChildren(localElement, childList);
        boolean stopOnResult = false;

        if (hasNextSibling(childList)) {

            localElement = DecoderUtils.getNextSibling(childList);

            boolean emptyList = isEmptyList(localElement, true);

            if (DecoderUtils.isExecutable(localElement, rulesEngineMode)) {
                traverseRuleSetNode(localElement);
            }

            // Children of an Objective skip the stop on result check and do not consume a closing
            // flow bit.
            if (!localElement.getParentElement().getQualifiedName().equals(
                "Objective")) {

                stopOnResult = DecoderUtils.stopOnResult(localElement,
                    getStopOnResultBit(localElement, emptyList), rulesEngineMode);

                stopOnResult = processBeginBit(localElement, childList,
                    stopOnResult);

                // A flow bit 1 here closes the group and is consumed.
                if (nextBitEquals(1)) {
                    incrementFlowCounter();
                }
            }

            localElement = localElement.getParentElement();

        } else if (!localElement.getQualifiedName().equals("Objective")) {
            incrementFlowCounter();
        }

        // The checked result bit is the one buildResult consumes below, so a top-level group whose
        // result is 0 halts its remaining siblings.
        if (DecoderUtils.stopExecution(currentElement) && resultBits.getBit(resultCtr) == 0) {
            stopProcess = true;
        }

        if (!stopOnResult) {
            flushDataItemAssignments(childList);
        }
        buildResult(localElement);
    }

    /**
     * Traverses the remaining siblings while the begin bit is set and no
     * stop on result applies.
     */
    private boolean processBeginBit(final Element currentElement,
        final LinkedList<ListIterator<Element>> childList,
        final boolean stopOnResultParam) throws AppException,
        InformationalException {

        boolean stopOnResult = stopOnResultParam;
        Element localElement;

        // Stop on result is ignored until at least one result bit has been consumed. Each
        // executable sibling consumes its 0 continue bit before it is traversed.
        while (nextBitEquals(0) && !(resultCtr - 1 >= 0 && stopOnResult) && hasNextSibling(childList)) {
            localElement = DecoderUtils.getNextSibling(childList);

            if (DecoderUtils.isExecutable(localElement, rulesEngineMode)) {
                incrementFlowCounter();
                traverseRuleSetNode(localElement);
            }
            // Because the sibling has already been traversed, emptiness is judged from the flow
            // bit just consumed rather than the next one.
            stopOnResult = DecoderUtils.stopOnResult(localElement,
                getStopOnResultBit(localElement, isEmptyList(localElement, false)),
                rulesEngineMode);

        }

        return stopOnResult;
    }

    private int getStopOnResultBit(final Element currentElement,
        final boolean emptyList) {

        // A combined list result takes precedence: with succeedone, two successful iterations
        // store 2, which becomes bit 1.
        Integer integer = listResults.get(currentElement.getAttributeValue("id"));
        int bit = 0;

        if (integer != null) {
            bit = integer.intValue() >= 1 ? 1 : 0;
        } else if (resultCtr - 1 < 0) {
            bit = 0;
        } else {
            // Otherwise the last result bit consumed is used, which is the child's own result; an
            // empty list or no result yet gives 0.
            bit = emptyList ? 0 : resultBits.getBit(resultCtr - 1);
        }

        return bit;
    }

    /**
     * Invoke appropriate methods to build result buffer and increment result
     * counter .
     */
    private void buildResult(final Element currentElement) throws AppException,     
        InformationalException {

        // resultCtr is passed and then post-incremented, so each call consumes exactly one result
        // bit in order.
        builder.buildResult(currentElement, resultBits.getBit(resultCtr),
            resultCtr++, dataItemAssignmentCtr, subRuleSetCounter, isSubRuleSet,
            listGroupLoop, parser);

    }

    /**
     * Combines the result of the current list iteration with the results of
     * the previous iterations according to the loop execution mode.
     */
    private void populateLoopExecuteModeResult(Element localElement) {

        Integer resultValue = listResults.get(localElement.getAttributeValue("id"));

        // The first iteration stores its bit as it is; later iterations combine with the stored
        // value.
        if (resultValue == null) {
            listResults.put(localElement.getAttributeValue("id"),
                resultBits.getBit(resultCtr));
        } else {

            int bitValue = 0;

            String loopExecutionMode = localElement.getAttributeValue(
                "loopexecutionmode");

            if (loopExecutionMode == null) {
                loopExecutionMode = "succeedall"; // default is succeedall
            }

            if (loopExecutionMode.equals("succeedone")
                || loopExecutionMode.equals("succeedonestop")) {
                // succeedone and succeedonestop sum the bits: iterations 0, 1, 1 give 2, and any
                // value of 1 or more counts as success.
                bitValue = resultValue.intValue() + resultBits.getBit(resultCtr);
            } else if (loopExecutionMode.equals("succeedall")
                || loopExecutionMode.equals("succeedallstop")) {
                // succeedall and succeedallstop multiply the bits: iterations 1, 1, 0 give 0. Any
                // other mode stores 0.
                bitValue = resultValue.intValue() * resultBits.getBit(resultCtr);
            }

            listResults.put(localElement.getAttributeValue("id"), bitValue);
        }
    }

    /**
     * checks for empty Rdo List group.
     */
    private boolean isEmptyList(final Element currentElement,
        final boolean isNextBit) {

        String name = currentElement.getQualifiedName();

        // Only list group kinds can be empty, and a flow bit 1 at the chosen position marks one as
        // empty.
        if (!name.equals("ObjectiveListGroup") && !name.equals("RuleListGroup")) {
            return false;
        }

        if (isNextBit) {
            return nextBitEquals(1);
        }

        return previousBitEquals(1);
    }

    /**
     * Get the bit readed by the node
     */
    private boolean nextBitEquals(final int bit) {

        // Compares the flow bits from flowCtr up to flowCtr + 1 with a BitList built from the
        // given value, without consuming the bit.
        return flowBits.getBits(flowCtr, flowCtr + 1).equals(new BitList(bit));
    }

    /**
     * Get the previous bit from the current node execution
     */
    private boolean previousBitEquals(final int bit) {

        // Compares the flow bits from flowCtr - 1 up to flowCtr, which is the bit most recently
        // consumed.
        return flowBits.getBits(flowCtr - 1, flowCtr).equals(new BitList(bit));
    }

    /**
     * set list Groups.
     */
    private void addListLoop(final LinkedList<Integer> listGroupLoop) {

        this.listGroupLoop.addAll(listGroupLoop);
    }

    /**
     * set subRulesetcounter.
     */
    private void setSubRuleSetCounter(final SubRuleSetCounter subCtr) {

        this.subRuleSetCounter = subCtr;
    }

    /**
     * Increments the flow counter.
     */
    private void incrementFlowCounter() {

        flowCtr++;
    }

    /**
     * Start loop Tag.
     */
    private void startLoopTag() {

        listGroupLoop.add(1);
    }

    /**
     * Increments loop Counter.
     */
    private void incrementLoopTag() {
        // Raises the innermost iteration number, so [1, 3] becomes [1, 4].
        int i = listGroupLoop.removeLast();

        i++;
        listGroupLoop.addLast(i);
    }

    /**
     * End Loop Tag.
     */
    private void endLoopTag() {

        listGroupLoop.removeLast();
    }

    /**
     * Returns flow counter.
     */
    private int getFlowCounter() {

        return flowCtr;
    }

    /**
     * Returns result counter.
     */
    private int getResultCounter() {

        return resultCtr;
    }

    /**
     * Returns dataItemAssignment Counter.
     */
    private int getDataItemAssignmentCounter() {

        return dataItemAssignmentCtr;
    }

    /**
     * Checks if current node has any dataiteassignment node underneath. If
     * present increment the counter
     */
    private boolean hasNextSibling(final LinkedList<ListIterator<Element>> childList) {

        // Has a side effect: it counts and skips leading DataItemAssignment siblings, so the next
        // getNextSibling returns a different kind of element.
        flushDataItemAssignments(childList);

        return childList.getLast().hasNext();
    }

    /**
     * Increments the counter if any Dataitemassignment node is present.
     */
    private void flushDataItemAssignments(
        final LinkedList<ListIterator<Element>> childList) {
        ListIterator<Element> listIter = childList.getLast();

        while (listIter.hasNext()) {

            if (!listIter.next().getQualifiedName().equals("DataItemAssignment")) {
                // The non-assignment element is stepped back over so that it is returned next.
                listIter.previous();
                break;
            }
            ++dataItemAssignmentCtr;
        }
    }

    /**
     * Utilities for decoder
     *
     */
    private static final class DecoderUtils {

       /**
        * XPath that finds a DataAccess element named Globals anywhere in the document.
        */
       static final String kXpathGlobals = "//DataAccess[@name='Globals']";
       
       /**
        * XPath that selects every SubRuleSetLink's subrulesetid attribute.
        */
       static final String kXpathSubRuleSets = "//SubRuleSetLink/@subrulesetid";

        /**
         * Add a new set of child nodes, returning a list iterator representing
         * the position of the nodes.
         */
        static void addChildren(final List<Element> childNodes,
            final LinkedList<ListIterator<Element>> childList) {

            childList.add(childNodes.listIterator());
        }

        /**
         * Add a new set of child nodes, returning a list iterator representing
         * the position of the nodes.
         */
        static void addChildren(final Element localElement,
            final LinkedList<ListIterator<Element>> childList) {

            LinkedList<Element> children = new LinkedList<Element>();
            Iterator<Element> i = localElement.getChildren().iterator();
            Element element = null;
            String name = null;

            while (i.hasNext()) {

                element = i.next();
                name = element.getName();

                // DataItemAssignment children are kept so that flushDataItemAssignments can count
                // them.
                if (!name.equals("ObjectiveTag") && !name.equals("Label")) {
                    children.add(element);
                }
            }
            addChildren(children, childList);
        }

        /**
         * Get the next sibling from the list Iterator.
         */
        static Element getNextSibling(
            final LinkedList<ListIterator<Element>> childList) {

            return childList.getLast().next();
        }

        /**
         * Filter the sRuleSet nodes. and put the rest of the entities in a list.
         */
        static LinkedList<Element> getElements(final Element rootElement) {

            Iterator<Element> childNodes = rootElement.getChildren().iterator();

            LinkedList<Element> elementList = new LinkedList<Element>();

            while (childNodes.hasNext()) {

                Element node = childNodes.next();
                String name = node.getQualifiedName();

                if (!name.equals("Label") && !name.equals("DataItemAssignment")
                    && !name.equals("DataAccess")) {
                    elementList.add(node);
                }
            }

            return elementList;
        }

        /**
         * Checks for one of the assessment modes.
         */
        static boolean isAssessmentMode(
            final RulesEngine.RulesEngineMode rulesEngineMode) {

            return rulesEngineMode.equals(RulesEngine.kAssessmentPromptNoValues)
                || rulesEngineMode.equals(RulesEngine.kAssessmentPromptAsRequired)
                || rulesEngineMode.equals(RulesEngine.kAssessmentPromptWithDefaults);
        }

        static boolean isTopNode(final Element currentElement) {

            return currentElement.getQualifiedName().equals("Product")
                || currentElement.getQualifiedName().equals("SubRuleSet")
                || currentElement.getQualifiedName().equals("GenericRuleSet");
        }

        /*
         * Checks if the passed element is a rule group or rule list group
         * directly under a top node.
         */
        static boolean stopExecution(final Element currentElement) {

            String name = currentElement.getQualifiedName();

            // True only for a RuleGroup or RuleListGroup whose parent is Product, SubRuleSet or
            // GenericRuleSet.
            return isTopNode(currentElement.getParentElement()) && (name.equals("RuleGroup") || name.equals("RuleListGroup"));
        }

        /**
         * Get the corresponding stopOnResult bit based up on the node
         * executionMode.
         */
        static boolean stopOnResult(final Element currentElement, final int bit,
            final RulesEngine.RulesEngineMode rulesEngineMode) {

            Element parentElement = currentElement.getParentElement();
            String currentElementName = currentElement.getQualifiedName();
            String assessmentMode = parentElement.getAttributeValue("assessmentquerymode");

            // In assessment modes, a parent whose assessmentquerymode is unset or queryallitems
            // never stops on result.
            if (isAssessmentMode(rulesEngineMode) && (assessmentMode == null || assessmentMode.equals("queryallitems"))) {
                return false;
            }

            String parentName = parentElement.getQualifiedName();
            String attributeMode = parentElement.getAttributeValue("executionmode");

            if (attributeMode == null) {
                attributeMode = "executeall";
            }

            String attributeOper = parentElement.getAttributeValue("operation");

            if (attributeOper == null) {
                attributeOper = "and";
            }

            String attributeCon = parentElement.getAttributeValue("conjunction");

            if (attributeCon == null) {
                attributeCon = "all";
            }

            // Under a stoponresult rule group, an or operation stops on the first 1 and an and
            // operation stops on the first 0.
            if ((parentName.equals("RuleGroup") || parentName.equals("RuleListGroup"))
                && attributeMode.equals("stoponresult")) {

                if ("or".equals(attributeOper) && bit == 1) {
                    return true;
                } else if ("and".equals(attributeOper) && bit == 0) {
                    return true;
                }
            } else if (parentName.equals("ObjectiveListGroup")
                && (currentElementName.equals("RuleListGroup") || currentElementName.equals("RuleGroup"))) {
                // Under an ObjectiveListGroup, a rule group child with bit 0 stops whatever the
                // execution mode.
                if (bit == 0) {
                    return true;
                }
            } else if (parentName.equals("ObjectiveListGroup")
                || parentName.equals("ObjectiveGroup")) {

                // With conjunction first, objective-type children stop on their first success.
                if (attributeCon.equals("first")) {
                    return (currentElementName.equals("ObjectiveGroup")
                        || currentElementName.equals("Objective")
                        || currentElementName.equals("ObjectiveListGroup"))
                        && bit == 1;
                }
            }

            return false;
        }

        /**
         * checks if node is executable or not based on rule mode
         */
        static boolean isExecutable(final Element currentElement,
            final RulesEngine.RulesEngineMode rulesEngineMode) {

            String name = currentElement.getQualifiedName();

            // Only rules are filtered; every other element kind counts as executable.
            return (!name.equals("Rule") || (name.equals("Rule")
                && isRuleExecutable(currentElement, rulesEngineMode)));
        }

        /**
         * Checks if the rule is executable or not based on the rule modes.
         */
        private static boolean isRuleExecutable(
            final Element currentElement,
            final RulesEngine.RulesEngineMode rulesEngineMode) {
            String ruleMode = currentElement.getAttributeValue("rulemode");
            boolean isExcluded = true;

            // A rule without rulemode is executable in every mode, and the boolean returned means
            // executable.
            if (ruleMode == null) {
                return isExcluded;
            }

            // Quotation and simulation exclude notquotation and neither; reassessment excludes
            // notreassessment and neither; other engine modes exclude nothing.
            if (rulesEngineMode.equals(RulesEngine.kQuotation)
                || rulesEngineMode.equals(RulesEngine.kSimulation)) {
                isExcluded = ruleMode.equals("notquotation")
                    || ruleMode.equals("neither");

                return !isExcluded;
            } else if (rulesEngineMode.equals(RulesEngine.kReassessment)) {
                isExcluded = ruleMode.equals("notreassessment")
                    || ruleMode.equals("neither");

                return !isExcluded;
            }

            return isExcluded; // no special rule modes
        }

        /*
         * Gets the sub rule set document from a SubRuleSetLink node.
         */
        static Element getSubRuleSet(final Element element) throws AppException,
            InformationalException {

            // The linked rule set is loaded by its subrulesetid, and its root's first child is
            // returned.
            Document document = getRuleSetDocument(element.getAttributeValue(
                "subrulesetid"));

            return (Element) document.getRootElement().getChildren().get(0);
        }

        /*
         * Get the rule set document for the give Rule set id.
         */
        static Document getRuleSetDocument(final String ruleSetIdentifier)
            throws AppException, InformationalException {

            // A new access object is created and the rule set fetched on each call.
            ExternalAccess externalAccess = RuleSetAccessFactory.createRuleSetAccess(
                new RulesContext(), true);

            return externalAccess.getRuleSet(ruleSetIdentifier).getDocument();
        }

        /**
         * True if the rule set, or the first linked sub rule set, has a
         * DataAccess node representing the Globals.
         */
        static boolean isGlobalRDOExist(final Document document) throws AppException,
            InformationalException {

            // Without a Globals DataAccess, only the first linked sub rule set in document order
            // is checked, recursively.
            if (XPathHelper.getElementByXPath(document, kXpathGlobals) == null) {

                List<?> attributeList = XPathHelper.getElementsByXPath(
                    document, kXpathSubRuleSets);
                Iterator<?> i = attributeList.iterator();
                Attribute attribute = null;

                if (i.hasNext()) {
                    attribute = (Attribute) i.next();
                    return isGlobalRDOExist(getRuleSetDocument(
                        attribute.getValue()));
                }

                return false;
            }

            return true;
        }
    }

  /** 
   * Returns the ID of the SubRuleSetLink context passed in
   * 
   * @param subRuleSetLink the SubRuleSetLink element to return the ID for
   * @return the ID for the SubRuleSetLink element
   * 
   * @throws AppException 
   * @throws InformationalException
   */
    static String getSubRuleSetContextID(final Element subRuleSetLink)
        throws AppException, InformationalException {

      StringBuffer answer = new StringBuffer();

      // Links that are not local, and elements that are not SubRuleSetLink, give the empty string.
      if (subRuleSetLink.getName().equals("SubRuleSetLink") 
          && isLocal(subRuleSetLink)) {
        // The containing document's rule set element supplies the first part, so ids R1, S2 and L3
        // give "R1_S2_L3".
        Element rulesRootElement = (Element)subRuleSetLink.getDocument()
          .getRootElement().getChildren().get(0);

        answer.append(rulesRootElement.getAttributeValue("id"));
        answer.append("_");
        answer.append(subRuleSetLink.getAttributeValue("subrulesetid"));
        answer.append("_");
        answer.append(subRuleSetLink.getAttributeValue("id"));
      }
      
      return answer.toString();
      
    }

  /**
   * A utility that checks if a given subRulesetLink node represents a local sub
   * RDO.
   * 
   * @param subRuleSetLink a SubRuleSetLink node.
   * @return true if a DataAccess node of the linked sub rule set has a
   * qualifier, false otherwise
   * @throws AppException
   * @throws InformationalException
   */ 
  private static boolean isLocal(final Element subRuleSetLink)
      throws AppException, InformationalException {
    boolean answer = false;
    // The linked rule set is loaded on each call.
    Element subRuleSet = DecoderUtils.getSubRuleSet(subRuleSetLink);
    @SuppressWarnings("unchecked")
    Iterator<Element> iter = subRuleSet.getChildren().iterator();

    while (iter.hasNext()) {
      Element nextElement = iter.next();

      if (!nextElement.getName().equals("DataAccess")) {
        continue;
      } else {
        Attribute qualifier = nextElement.getAttribute("qualifier");

        // The first DataAccess child that has a qualifier attribute makes the link local.
        if (qualifier != null) {
          answer = true;
          break;
        }
      }
    }
    return answer;
  }
}
