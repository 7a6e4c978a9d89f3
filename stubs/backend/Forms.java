package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server: reads the requests the app sends it, URL-encoded forms, multipart
 * forms (text parts and files) and the session cookie.
 */
class Forms {

    /** A file part of a multipart form. */
    static class Upload {
        String type;
        byte[] bytes;
    }

    /** Adds the pairs of a query string or URL-encoded body to fields. */
    static void urlEncoded(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body on its boundary: named parts with a file name go to files, the others to fields. */
    static void multipart(byte[] body, String contentType, Map<String, String> fields, Map<String, Upload> files) {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = attribute(headers, "name");
            if (name != null && attribute(headers, "filename") != null) {
                Upload upload = new Upload();
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(headers);
                upload.type = type.find() ? type.group(1).trim() : "application/octet-stream";
                upload.bytes = content;
                files.put(name, upload);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    /** The value of name=value or name="value" in a header, e.g. a part's name or the boundary. */
    static String attribute(String header, String name) {
        if (header == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?:^|[;,\\s])" + name + "=(?:\"([^\"]*)\"|([^;,\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
