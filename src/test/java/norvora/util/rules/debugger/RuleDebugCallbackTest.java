package norvora.util.rules.debugger;

import static org.junit.Assert.assertEquals;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.Method;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.MethodEntryRequest;

import fixture.RulesFolder;
import fixture.rules.rdo.PersonGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import norvora.util.rules.Interrule;
import norvora.util.rules.RulesEngine;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.evidence.EvidenceList;

import org.junit.Rule;
import org.junit.Test;

/**
 * A debugger attached to a JVM that runs a rule set with rule debugging on stops on the
 * callback's methods, which carry the rule set, the rules and their results.
 */
public class RuleDebugCallbackTest {

  @Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * Runs the rule set DEBUG for a person aged 40, in the debugged JVM.
   */
  public static final class Target {

    /**
     * Runs in the JVM that the test launches, not in the test's own JVM. It reads the rule set
     * DEBUG from the folder named on that JVM's command line.
     */
    public static void main(final String[] args) throws Exception {
      Interrule.executeDynamicRules("DEBUG", new EvidenceList(), RulesEngine.kNormal,
        Collections.singletonList(PersonGroup.of("40", "100")));
    }
  }

  /**
   * With debugging on, the debugger sees the rule set begin and end around each rule's begin
   * and end, with the rule's id, its parent's id, whether it is a leaf and its result, in the
   * methods' documented descriptors; with debugging off it sees nothing.
   *
   * @throws Exception on failure
   */
  @Test
  public void debuggerStopsOnEachRuleOfARun() throws Exception {
    // The rule set is written to the rules folder before the target JVM starts, so the target
    // finds it there.
    Editor.createEligibilityRuleSet("DEBUG", "Debug", false, "", "", "", "", "", "");
    Editor.addRulesDataObjectToRuleSet("DEBUG", 1, "Person", false);
    final long group = Editor.createRuleGroup("DEBUG", 1,
      Editor.getRuleSetTypeInformation("DEBUG").getNodeID(), false, "", "Group", "and",
      "executeall", false, "queryallitems", "", "");
    final long rule = Editor.createRule("DEBUG", 1, group, false, "", "Adult", false, false,
      false, "", "");
    Editor.createDataItemCondition("DEBUG", 1, rule, "", "Person.age", ">=", "18", "", 0, 0);

    // The group under the root is reported with the rule set id as its parent. The rule is the
    // only leaf, and it passes because 40 >= 18. Each end repeats its begin's arguments and adds
    // the result.
    assertEquals(List.of(
      "ruleSetBegin(DEBUG)",
      "ruleBegin(DEBUG, " + group + ", DEBUG, false)",
      "ruleBegin(DEBUG, " + rule + ", " + group + ", true)",
      "ruleEnd(DEBUG, " + rule + ", " + group + ", true, true)",
      "ruleEnd(DEBUG, " + group + ", DEBUG, false, true)",
      "ruleSetEnd(DEBUG)"), callbacks(true));
    // With debugging off, no callback method is entered at all, not even ruleSetBegin.
    assertEquals(List.of(), callbacks(false));
  }

  /**
   * Runs the target in a JVM under a debugger and lists the callback methods entered, with
   * their arguments other than the context.
   */
  private List<String> callbacks(final boolean debug) throws Exception {
    // The launched JVM starts suspended, so the entry request below is in place before any target
    // code runs.
    final LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
    final Map<String, Connector.Argument> arguments = connector.defaultArguments();
    arguments.get("main").setValue(Target.class.getName());
    // The target needs the test's class path, the fixture project and this test's rules folder.
    // The debug flag is the only option that differs between the two runs.
    arguments.get("options").setValue("-cp " + System.getProperty("java.class.path")
      + " -Dnorvora.project.name=fixture -Dnorvora.debug.rules=" + debug
      + " -Dnorvora.rules.file.access.location=" + folder.getRoot().getAbsolutePath());
    final VirtualMachine vm = connector.launch(arguments);
    final MethodEntryRequest request = vm.eventRequestManager().createMethodEntryRequest();
    // Only methods of the callback class raise entry events. Without this filter, every method the
    // target enters would be reported.
    request.addClassFilter(RuleDebugCallback.class.getName());
    request.enable();

    final List<String> calls = new ArrayList<String>();
    // Starts the target. From here on, events arrive until it exits.
    vm.resume();
    while (true) {
      final EventSet events = vm.eventQueue().remove();
      for (final Event event : events) {
        // A disconnect ends the run, so the calls are returned in the order they were entered.
        if (event instanceof VMDisconnectEvent) {
          return calls;
        }
        if (event instanceof MethodEntryEvent) {
          final Method method = ((MethodEntryEvent) event).method();
          // Constructors and the static initializer of the callback class also raise entry events,
          // but they are not callbacks.
          if (method.isConstructor() || method.isStaticInitializer()) {
            continue;
          }
          // Each callback must keep its documented descriptor. Any name not matched below is
          // checked against the evidence watch descriptor.
          assertEquals(method.name(), signature(method.name()), method.signature());
          final List<String> values = new ArrayList<String>();
          // The event's thread is suspended at the entered method, so frame 0 holds that call's
          // arguments.
          for (final Object value : ((MethodEntryEvent) event).thread().frame(0)
            .getArgumentValues()) {
            // A string value prints with quotes; they are removed so DEBUG reads as DEBUG.
            values.add(String.valueOf(value).replace("\"", ""));
          }
          // The context argument and everything after it is cut off, leaving only the ids, flags
          // and results.
          calls.add(method.name() + "(" + String.join(", ", values).replaceAll(
            ", instance of norvora\\.util\\.rules\\.RulesContext.*$", "") + ")");
        }
      }
      // The event set keeps the target suspended until it is resumed. Leaving this out would stall
      // the run.
      events.resume();
    }
  }

  /**
   * Maps a callback name to the descriptor it is documented to have.
   */
  private static String signature(final String methodName) {
    switch (methodName) {
      case RuleDebugCallback.kMthRuleBegin:
        return RuleDebugCallback.kSigRuleBegin;
      case RuleDebugCallback.kMthRuleEnd:
        return RuleDebugCallback.kSigRuleEnd;
      case RuleDebugCallback.kMthRuleSetBegin:
        return RuleDebugCallback.kSigRuleSetBegin;
      case RuleDebugCallback.kMthRuleSetEnd:
        return RuleDebugCallback.kSigRuleSetEnd;
      default:
        return RuleDebugCallback.kSigEvidenceWatch;
    }
  }
}
