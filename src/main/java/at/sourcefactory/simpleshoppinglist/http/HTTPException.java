/*
 * Checked exception for a failed HTTP request, carrying no message or cause.
 */
package at.sourcefactory.simpleshoppinglist.http;

public class HTTPException extends Exception {

    public HTTPException() {
        super();
    }

}
