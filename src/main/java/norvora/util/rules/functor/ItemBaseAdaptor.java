/*
 * Common base for data-item adaptors that exposes the underlying rules item.
 */
package norvora.util.rules.functor;

import norvora.util.rules.ItemBase;

abstract class ItemBaseAdaptor implements Adaptor.StringResolvable, Adaptor.DataItem {
  abstract ItemBase getItemBase();
}
