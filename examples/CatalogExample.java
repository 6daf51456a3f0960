import java.util.Arrays;

import ZenlaDor.ConnectorCatalog;

/**
 * Opens a connector's catalog and prints its rows, its script names and, if asked, one script.
 * Run: java -cp target/classes examples/CatalogExample.java [connector] [script-name]
 */
public class CatalogExample {
  public static void main(String[] args) throws Exception {
    ConnectorCatalog catalog;
    if (args.length > 0) {
      System.out.println(args[0] + " known: " + ConnectorCatalog.isKnownConnector(args[0]));
      // An unknown name still yields an empty catalog, so the line above reports whether it
      // matched.
      catalog = ConnectorCatalog.forConnector(args[0]);
    } else {
      catalog = ConnectorCatalog.getDefault();
    }
    for (String[] row : catalog.getTables()) {
      // Each row is a flat array: index 2 holds the name, and 6, 8 and 10 hold the insertable,
      // updateable and deletable flags.
      System.out.println(row[0] + " " + row[2] + " insertable=" + row[6] + " updateable=" + row[8] + " deletable=" + row[10]);
    }
    String[] names = catalog.getSchemaNames();
    Arrays.sort(names);
    System.out.println(names.length + " scripts: " + String.join(", ", names));
    if (args.length > 1) {
      if (catalog.hasSchema(args[1])) {
        System.out.println(catalog.getSchema(args[1]));
      } else {
        System.out.println("No script named " + args[1]);
      }
    }
  }
}
