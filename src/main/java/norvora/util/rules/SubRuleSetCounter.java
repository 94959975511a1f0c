/*
 * Stack of nesting numbers: each increment pushes a new, ever-larger number and remove pops it.
 * For example, increment twice, remove, increment leaves 1 then 3, and absent values read as 0.
 */
package norvora.util.rules;

import java.util.Stack;

class SubRuleSetCounter {

  private final Stack<Integer> subCtr = new Stack<Integer>();

  private int maxNum;

  SubRuleSetCounter() {
  }

  void increment() {
    maxNum++;
    subCtr.add(Integer.valueOf(maxNum));
  }

  void remove() {
    if (!subCtr.empty()) {
      subCtr.pop();
    }
  }

  int getCurrentValue() {
    if (subCtr.empty()) {
      return 0;
    }
    return subCtr.lastElement().intValue();
  }

  int getPreviousValue() {
    if (!subCtr.empty() && subCtr.size() > 1) {
      return subCtr.get(subCtr.size() - 2).intValue();
    }
    return 0;
  }
}
