/*
 * Checks a connector catalog through its public methods: the default catalog and one opened by
 * connector name agree, rows keep a fixed eleven-field layout, and each stored script can be found
 * by file name in any case. The last two tests cross-check the data: each row needs a matching
 * .rsd script whose XML title equals the row name and whose POST, MERGE and DELETE blocks agree
 * with the row's insertable, updateable and deletable flags.
 */
package ZenlaDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ConnectorCatalogTest {

  @Test
  public void opensCatalogByNameInAnyCase() throws Exception {
    // Opening by name ignores case, so "googleADSmanager" gives the same 17 rows as the default
    // catalog.
    ConnectorCatalog byDefault = ConnectorCatalog.getDefault();
    ConnectorCatalog byName = ConnectorCatalog.forConnector("googleADSmanager");
    assertEquals(17, byDefault.getTables().size());
    assertEquals(30, byDefault.getSchemaNames().length);
    assertEquals(byDefault.getTables(), byName.getTables());
    assertEquals(30, byName.getSchemaNames().length);

    // An unknown name gives an empty catalog rather than an exception, and lookups on it return
    // null.
    ConnectorCatalog unknown = ConnectorCatalog.forConnector("NoSuchConnector");
    assertNotNull(unknown);
    assertTrue(unknown.getTables().isEmpty());
    assertEquals(0, unknown.getSchemaNames().length);
    assertNull(unknown.getSchema("Users.rsd"));
  }

  @Test
  public void knowsConnectorInAnyCase() {
    assertTrue(ConnectorCatalog.isKnownConnector("GoogleAdsManager"));
    assertTrue(ConnectorCatalog.isKnownConnector("googleadsmanager"));
    assertFalse(ConnectorCatalog.isKnownConnector("NoSuchConnector"));
  }

  @Test
  public void listsRowsInOrderWithTheirLayout() throws Exception {
    List<String[]> tables = ConnectorCatalog.getDefault().getTables();
    String[] first = tables.get(0);
    // Fields 0 to 4 are the kind, "title", the name, "description" and the text; fields 5 to 10
    // are three key/value flag pairs, with the values held as strings.
    assertEquals(Arrays.asList("TABLE", "title", "Companies", "description",
        "Create, update, and query DoubleClick for Publishers Companies.",
        "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"),
        Arrays.asList(first));
    String[] last = tables.get(tables.size() - 1);
    assertEquals("Users", last[2]);
    assertEquals("true", last[10]);
    // Rows can be views as well as tables; row 5 is a view.
    assertEquals("VIEW", tables.get(5)[0]);
    assertEquals("DeliveryReport", tables.get(5)[2]);
  }

  @Test
  public void readsScriptByFileNameInAnyCase() throws Exception {
    ConnectorCatalog catalog = ConnectorCatalog.getDefault();
    String users = catalog.getSchema("Users.rsd");
    assertTrue(users.startsWith("<rsb:script"));
    assertEquals(users, catalog.getSchema("USERS.RSD"));
    assertTrue(catalog.hasSchema("users.Rsd"));
    assertTrue(catalog.getSchema("GetOAuthAccessToken.rsb").contains("title=\"Get OAuth Access Token\""));
    assertFalse(catalog.getSchema("ProposalLineItems.rsd").contains("insertXPath=\"proposals/"));

    // A lookup needs the file extension, and null or an empty name acts like any unknown name,
    // returning null rather than throwing.
    assertNull(catalog.getSchema("Users"));
    assertFalse(catalog.hasSchema("Users"));
    assertNull(catalog.getSchema(null));
    assertFalse(catalog.hasSchema(null));
    assertNull(catalog.getSchema(""));
    assertFalse(catalog.hasSchema(""));
  }

  @Test
  public void namesEveryStoredScript() throws Exception {
    ConnectorCatalog catalog = ConnectorCatalog.getDefault();
    List<String> names = Arrays.asList(catalog.getSchemaNames());
    // Stored names are upper-case with their extension, so the row "Users" has to appear as
    // "USERS.RSD".
    assertTrue(names.contains("SYS_TABLES.RSD"));
    assertTrue(names.contains("GETOAUTHACCESSTOKEN.RSB"));
    for (String[] row : catalog.getTables()) {
      assertTrue(row[2], names.contains(row[2].toUpperCase() + ".RSD"));
    }
    for (String name : names) {
      assertTrue(name, catalog.hasSchema(name));
    }
  }

  @Test
  public void scriptsAreXmlAndMatchTheirRows() throws Exception {
    ConnectorCatalog catalog = ConnectorCatalog.getDefault();
    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    for (String name : catalog.getSchemaNames()) {
      // Each script is parsed once, so malformed XML makes parse throw and fails the test.
      builder.parse(new InputSource(new StringReader(catalog.getSchema(name))));
    }
    String[] methods = {"POST", "MERGE", "DELETE"};
    for (String[] row : catalog.getTables()) {
      String script = catalog.getSchema(row[2] + ".rsd");
      assertNotNull(row[2], script);
      Document doc = builder.parse(new InputSource(new StringReader(script)));
      Element info = (Element) doc.getElementsByTagName("rsb:info").item(0);
      assertEquals(row[2], info.getAttribute("title"));
      NodeList blocks = doc.getElementsByTagName("rsb:script");
      for (int m = 0; m < methods.length; m++) {
        boolean found = false;
        for (int i = 0; i < blocks.getLength(); i++) {
          found |= methods[m].equals(((Element) blocks.item(i)).getAttribute("method"));
        }
        // Method m reads its flag pair at 5+2m and 6+2m, so m=0 checks row[6] (insertable) against
        // a POST block and m=2 checks row[10] (deletable) against DELETE; the key at row[5+2m]
        // only labels the failure message.
        assertEquals(row[2] + " " + row[5 + 2 * m], String.valueOf(found), row[6 + 2 * m]);
      }
    }
  }
}
