/*
 * Contract for extracting a list of item groups from a JDOM document.
 */
package norvora.util.rules.rdo;

import norvora.util.rules.ItemGroup;

import java.util.List;

import org.jdom.Document;

public interface IRdoAccessor {
    List<ItemGroup> getRdos(Document doc) throws Exception;
}
