/*
 * Variant of HTTPException that HTTPClient throws when a request gets status 401.
 */
package at.sourcefactory.simpleshoppinglist.http;

public class HTTPNotAllowedException extends HTTPException {
    public HTTPNotAllowedException() {
        super();
    }

}
