/*
 * Builds header maps for JSON and JOSE request bodies, and merges two JSON objects into a new one.
 * Each header builder returns a fresh insertion-ordered map with two entries, keyed by names from
 * StringDecryptor.decrypt: the first holds a content type with a charset, and the second lists
 * bare MIME types.
 */
package app.headers;

import app.http.ContentTypeParser.ContentType;
import atd.strings.StringDecryptor;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.adyen.threeds2.internal.Charsets;

public final class HeaderMaps {

    public static Map<String, List<String>> jsonContentHeaders() {
        Map<String, List<String>> headerMap = new LinkedHashMap<>();
        
        // Only this first entry gets the charset parameter.
        List<String> contentTypeList = Arrays.asList(ContentType.APPLICATION_JSON
                .withCharset(Charsets.CHARSET).toHeaderValue());
        headerMap.put(StringDecryptor.decrypt(-19303840839534L), contentTypeList);
        
        List<String> acceptList = Arrays.asList(ContentType.APPLICATION_JSON.getMimeType());
        headerMap.put(StringDecryptor.decrypt(-19359675414382L), acceptList);
        
        return headerMap;
    }

    public static Map<String, List<String>> joseContentHeaders() {
        Map<String, List<String>> headerMap = new LinkedHashMap<>();
        
        List<String> contentTypeList = Arrays.asList(ContentType.APPLICATION_JOSE
                .withCharset(Charsets.CHARSET).toHeaderValue());
        headerMap.put(StringDecryptor.decrypt(-19389740185454L), contentTypeList);
        
        // The list keeps its order, so JOSE comes before JSON.
        List<String> acceptList = Arrays.asList(
                ContentType.APPLICATION_JOSE.getMimeType(), ContentType.APPLICATION_JSON.getMimeType());
        headerMap.put(StringDecryptor.decrypt(-19445574760302L), acceptList);
        
        return headerMap;
    }

    /**
     * Copies every key of baseMap and then every key of secondMap into a new object, so a
     * duplicate key takes its value from secondMap and neither input is modified; e.g. base
     * {a:1,b:2} and second {b:3} give {a:1,b:3}.
     */
    public static JSONObject mergeJson(final JSONObject baseMap, final JSONObject secondMap) throws JSONException {
        JSONObject returnJsonObject = new JSONObject();

        for (final Iterator iter = baseMap.keys(); iter.hasNext();) {
            String key = (String) iter.next();
            Object value = baseMap.get(key);
            returnJsonObject.put(key, value);
        }

        for (final Iterator iter = secondMap.keys(); iter.hasNext();) {
            String key = (String) iter.next();
            Object value = secondMap.get(key);
            returnJsonObject.put(key, value);
        }
        return returnJsonObject;
    }
}
