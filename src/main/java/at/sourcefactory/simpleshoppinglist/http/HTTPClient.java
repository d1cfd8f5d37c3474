/*
 * Performs a blocking HTTP GET and returns the response body as text. The caller's headers are set
 * as request properties. The body is then read line by line, and only non-empty lines are kept,
 * each ended with "\n". Failures surface as HTTPException, or as HTTPNotAllowedException when the
 * server answered status 401. Once reading starts, the connection is disconnected whether or not
 * it succeeded.
 */
package at.sourcefactory.simpleshoppinglist.http;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HTTPClient {
    public static String get(String url) throws HTTPException {
        return get(url, new HashMap<String, String>());
    }
    public static String get(String url, HashMap<String, String> headers) throws HTTPException {
        String retval = "";
        // get HTTPUrlConnection
        HttpURLConnection urlConnection;
        try {
            URL callUrl = new URL(url);
            urlConnection = (HttpURLConnection) callUrl.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            HTTPException httpException = new HTTPException();
            // The rethrown exception copies only the stack trace; the cause and its message are
            // not attached.
            httpException.setStackTrace(e.getStackTrace());
            throw httpException;
        }
        //add headers
        for (String key : headers.keySet()) {
            urlConnection.setRequestProperty(key, headers.get(key));
        }
        // read response
        try {
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and empty lines are skipped, so a body
                // "a\r\n\r\nb" comes back as "a\nb\n".
                if (line.length() > 0) {
                    retval += line.concat("\n");
                }
            }
            br.close();
            in.close();
        } catch (IOException e) {
            try {
                // getInputStream throws for error statuses, so the response code is read to single
                // out 401; if reading the code also fails, that exception is wrapped instead.
                if (urlConnection.getResponseCode() == 401) {
                    throw new HTTPNotAllowedException();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                HTTPException httpException = new HTTPException();
                httpException.setStackTrace(ex.getStackTrace());
                throw httpException;
            }
            e.printStackTrace();
            HTTPException httpException = new HTTPException();
            httpException.setStackTrace(e.getStackTrace());
            throw httpException;
        } finally {
            urlConnection.disconnect();
        }

        return retval;
    }
}
