package norvora.util.rules;

import norvora.util.rules.debugger.RuleDebugCallback;

import java.util.LinkedList;

/**
 * Bridge from the rules engine to the rules debugger. While a rule set runs
 * with rule debugging switched on, each engine event is passed to a
 * {@link RuleDebugCallback}, so that a debugger attached to the JVM can stop
 * on the callback's methods.
 * <p>
 * The rule sets running on a thread are kept per thread, innermost last; a
 * thread is debugging while at least one of them is open. Events that arrive
 * while no rule set is open are ignored, so with debugging off nothing happens.
 */
final class Debuggable {

  /**
   * Receives the events. Its methods are where a debugger stops.
   */
  private static final RuleDebugCallback kCallback = new RuleDebugCallback();

  /**
   * The innermost rule set running with debugging on this thread, or null.
   */
  private static final ThreadLocal<Frame> kCurrent = new ThreadLocal<Frame>();

  /**
   * A rule set running on the current thread.
   */
  private static final class Frame {

    /** The rule set that started this one, or null. */
    private final Frame outer;

    /** The rule set ID. */
    private final String ruleSetId;

    /** The root of the rule set. */
    private final RulesRoot root;

    /** The context the rule set runs in. */
    private final RulesContext context;

    /** Rules of this rule set that have begun and not yet ended, innermost last. */
    private final LinkedList<RuleBase> rules = new LinkedList<RuleBase>();

    Frame(final Frame theOuter, final String theRuleSetId,
      final RulesRoot theRoot, final RulesContext theContext) {
      outer = theOuter;
      // A null ID is stored as "", so the callback never receives null for it.
      ruleSetId = theRuleSetId == null ? "" : theRuleSetId;
      root = theRoot;
      context = theContext;
    }
  }

  /**
   * Not instantiated.
   */
  private Debuggable() {
  }

  /**
   * Checks whether a rule set is running with debugging on the current thread.
   *
   * @return true while a debugged rule set is running on this thread.
   */
  static boolean isDebuggingRules() {

    // Per thread: a debugged rule set on another thread does not count.
    return kCurrent.get() != null;
  }

  /**
   * A rule set starts. A rule set that is not a sub rule set starts a new run
   * on this thread, dropping anything left by a run that ended by an exception.
   *
   * @param ruleSetId The rule set ID.
   * @param root The root of the rule set.
   * @param context The context the rule set runs in.
   */
  static void ruleSetBefore(final String ruleSetId, final RulesRoot root,
    final RulesContext context) {

    // Nothing is recorded here. Later events on this thread still go to an enclosing debugged rule
    // set if one is open.
    if (!context.isDebuggingRules()) {
      return;
    }
    // Only a sub rule set links to the open frame. A top-level rule set starts with no outer
    // frame, so a frame left by a run that threw is discarded.
    final Frame outer = root.isSubRuleSet() ? kCurrent.get() : null;
    final Frame frame = new Frame(outer, ruleSetId, root, context);

    // Set before the callback, so isDebuggingRules is already true while a debugger stops in
    // ruleSetBegin.
    kCurrent.set(frame);
    kCallback.ruleSetBegin(frame.ruleSetId);
  }

  /**
   * The innermost rule set ends.
   *
   * @param ruleSetId The rule set ID.
   */
  static void ruleSetAfter(final String ruleSetId) {

    final Frame frame = kCurrent.get();

    if (frame == null) {
      return;
    }
    // remove rather than set(null), so nothing stays attached to a reused thread once the
    // outermost rule set ends.
    if (frame.outer == null) {
      kCurrent.remove();
    } else {
      kCurrent.set(frame.outer);
    }
    // The innermost frame is popped whatever ID is passed. The caller's ID is reported when given,
    // else the frame's.
    kCallback.ruleSetEnd(ruleSetId == null ? frame.ruleSetId : ruleSetId);
  }

  /**
   * A rule, rule group or objective starts.
   *
   * @param rule The rule.
   */
  static void ruleBefore(final RuleBase rule) {

    final Frame frame = kCurrent.get();

    if (frame == null) {
      return;
    }
    // Pushed before the callback, so data changes made while the rule runs are reported against
    // it.
    frame.rules.addLast(rule);
    kCallback.ruleBegin(frame.ruleSetId, rule.getXmlNodeId(),
      rule.getXmlParentNodeId(), rule.isLeafNodeRule(), frame.context);
  }

  /**
   * A rule, rule group or objective ends. Rules begun after it that did not
   * report their end are dropped with it.
   *
   * @param rule The rule.
   * @param result The result of the rule.
   */
  static void ruleAfter(final RuleBase rule, final boolean result) {

    final Frame frame = kCurrent.get();

    if (frame == null) {
      return;
    }
    // The last entry for this rule is used. For example, with [A, B, C], ending B leaves [A]. A
    // rule not in the list (-1) removes nothing, and its end is still reported.
    final int index = frame.rules.lastIndexOf(rule);

    while (index >= 0 && frame.rules.size() > index) {
      frame.rules.removeLast();
    }
    kCallback.ruleEnd(frame.ruleSetId, rule.getXmlNodeId(),
      rule.getXmlParentNodeId(), rule.isLeafNodeRule(), result, frame.context);
  }

  /**
   * The value of a data item has changed. Reported against the innermost
   * running rule, or the rule set's root if no rule is running.
   *
   * @param item The data item.
   */
  static void evidenceItemChanged(final ItemBase item) {

    final Frame frame = kCurrent.get();

    // A null item is ignored.
    if (frame == null || item == null) {
      return;
    }
    // The root stands in for a rule when none is open.
    final RuleBase rule =
      frame.rules.isEmpty() ? frame.root : frame.rules.getLast();

    kCallback.evidenceWatch(frame.ruleSetId, rule.getXmlNodeId(),
      item.getQualifiedName());
  }
}
