package ZenlaDor;

/**
 * The checked exception that getDefault and forConnector declare.
 */
public class ConnectorException extends Exception {
}
