/*
 * Checked exception for source failures; every message gets a fixed version suffix appended.
 */
package app.source;

public class SourceException extends Exception {
    public SourceException(String message) {
        super(message + ". Version: 1 ");
    }

    public SourceException(String message, Throwable cause) {
        super(message + ". Version: 1 ", cause);
    }
}
