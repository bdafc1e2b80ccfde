/*
 * Downloads the body of a URL as text with one GET request, in answer to the resolver call that
 * passes a host, a URL and extra headers. resolve checks the URL and, when a host is given,
 * network connectivity, then sends the request and reads the body only on status 200.
 * ContentTypeParser builds a MimeType, and through it a MimeParams, from the Content-Type header
 * to choose the charset. StreamUtils reads the body with optional gzip inflation and a size cap,
 * and xorDecode decodes it in place when the type marks it. Every failure returns null instead of
 * throwing, and an opened connection is disconnected on every exit.
 */
package com.bytedance.sdk.dp.proguard.tnc2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.io.Closeable;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Has no fields, so each resolve call opens and closes its own connection and calls share no
 * state.
 */
public class TncFetcher implements com.bytedance.sdk.dp.proguard.al.ParamResolver {
    public TncFetcher() {
    }

    @Override
    public String resolve(com.bytedance.sdk.dp.proguard.al.BaseHost host, String url, Map<String, String> headers) {
        Map typedHeaders = (Map)ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.byted.dpsdklivex");
        // A null or empty URL returns null before any network work.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            // Connectivity is checked only when a host is supplied; with a null host the request
            // is attempted anyway.
            if (host != null) {
                Context context = ZeusTransformUtils.getContext(host, "com.byted.dpsdklivex");
                if (!com.bytedance.sdk.dp.proguard.util.TncUtil.isNetworkConnected(context)) {
                    return null;
                }
            }

            HttpURLConnection conn = null;
            try {
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) ZeusTransformUtils.preCheckCast(urlObj.openConnection(),HttpURLConnection.class, "com.byted.dpsdklivex");
                conn.setRequestMethod("GET");
                // Connect and read each get their own 15-second limit, so a slow server can take
                // longer than 15 seconds in total.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Accept-Encoding", "gzip");
                String userAgent = "ADNetTncAgent/0" + (url.startsWith("https") ? " HttpsURLConnection" : " HttpURLConnection");
                conn.setRequestProperty("User-Agent", userAgent);
                // Caller headers are applied after the defaults, and setRequestProperty replaces
                // an existing value, so a caller can override User-Agent or Accept-Encoding.
                if (typedHeaders != null && typedHeaders.size() > 0) {
                    for (Object item : typedHeaders.entrySet()) {
                        Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.byted.dpsdklivex");
                        conn.setRequestProperty((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex"), (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.byted.dpsdklivex"));
                    }
                }

                int status = conn.getResponseCode();
                // Any status except 200, including other 2xx codes and 304, becomes an IOException
                // that the catch below turns into null.
                if (status != 200) {
                    throw new IOException("err status = " + status);
                }

                InputStream is = conn.getInputStream();
                // The match is exact and case-sensitive, so only the value "gzip" causes
                // inflation; anything else is read as raw bytes.
                boolean isGzipEncoding = "gzip".equals(conn.getHeaderField("Content-Encoding"));
                String contentType = conn.getHeaderField("Content-Type");

                boolean isOctetStreamSsmix = StreamUtils.isOctetStreamSsmix(contentType);
                Pair<String, String> contentTypePair = ContentTypeParser.parseContentType(contentType);
                // For "text/html; charset=GBK" the pair's second element is "GBK", which is used
                // if the platform supports it. When the header is missing, cannot be parsed or has
                // no charset, the value falls back to UTF-8. An illegal charset name makes
                // isSupported throw, and the outer catch then returns null.
                String charset = contentTypePair != null && contentTypePair.second != null && Charset.isSupported((String) ZeusTransformUtils.preCheckCast(contentTypePair.second,String.class,"com.byted.dpsdklivex")) ? (String)ZeusTransformUtils.preCheckCast(contentTypePair.second,String.class,"com.byted.dpsdklivex") : null;
                if (charset == null) {
                    charset = "UTF-8";
                }

                // A local copy that the anonymous callback can capture.
                HttpURLConnection connectionRef = conn;
                // Single-element out-parameter for the byte count, needed because the returned
                // buffer is usually larger than the content.
                int[] outLen = new int[]{0};
                // A max length of -1 makes readResponse use its 5 MiB default cap.
                byte[] data = StreamUtils.readResponseSafe(isGzipEncoding, -1, is, outLen, new DisconnectCallback() {
                    @Override
                    public void disconnect() {
                        try {
                            if (connectionRef != null) {
                                connectionRef.disconnect();
                            }
                        } catch (Throwable ignored) {
                        }

                    }
                });
                // The data is used only when the count is positive and fits in the buffer; an
                // empty body returns null rather than "".
                if (data != null && outLen[0] > 0 && outLen[0] <= data.length) {
                    if (isOctetStreamSsmix) {
                        StreamUtils.xorDecode(data, outLen[0]);
                    }
                    // Only the first outLen bytes are decoded; the rest of the buffer is unused
                    // capacity.
                    return new String(data, 0, outLen[0], charset);
                } else {
                    return null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            } finally {
                // Runs even when the callback has already disconnected; a second disconnect's
                // exception is ignored.
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception ignored) {
                    }
                }

            }

        }
    }

    /**
     * Signals malformed Content-Type text. readExternal rethrows it as IOException, and
     * parseContentType swallows it.
     */
    private static class MimeParseException extends Exception {
        public MimeParseException() {
        }

        public MimeParseException(String a_message) {
            super(a_message);
        }
    }

    /**
     * Parameter table parsed from the text after the base type. Names are stored lower-cased in
     * English locale, and values are kept as written, unquoted.
     */
    private static class MimeParams {
        private Hashtable params = new Hashtable();

        public MimeParams() {
        }

        public MimeParams(String str) throws MimeParseException {
            this.parse(str);
        }

        /**
         * Returns the first non-whitespace index at or after i, or the string length if there is
         * none.
         */
        private static int skipWhitespace(String str, int i) {
            int j = str.length();

            while(i < j && Character.isWhitespace(str.charAt(i))) {
                ++i;
            }

            return i;
        }

        /**
         * Accepts visible ASCII from '!' to '~' except the listed separators; space, control and
         * non-ASCII characters are not token characters.
         */
        private static boolean isTokenChar(char c) {
            return c > ' ' && c < 127 && "()<>@,;:/[]?=\\\"".indexOf(c) < 0;
        }

        /**
         * Leaves pure-token strings unchanged. Otherwise it wraps the string in quotes and escapes
         * backslash and quote, e.g. a"b becomes "a\"b" and a b becomes "a b".
         */
        private static String quote(String str) {
            int i = str.length();
            boolean quotingNeeds = false;

            int j;
            for(j = 0 ; j < i && !quotingNeeds; j++) {
                quotingNeeds = !isTokenChar(str.charAt(j));
            }

            if (quotingNeeds) {
                StringBuffer buf = new StringBuffer();
                buf.ensureCapacity((int)((double)i * 1.5D));
                buf.append('"');

                for( j = 0; j < i; ++j) {
                    char c = str.charAt(j);
                    if (c == '\\' || c == '"') {
                        buf.append('\\');
                    }

                    buf.append(c);
                }

                buf.append('"');
                str = buf.toString();
            }

            return str;
        }

        /**
         * Removes each escaping backslash and keeps the character after it, e.g. a\"b becomes a"b
         * and a\\b becomes a\b; a lone trailing backslash is dropped.
         */
        private static String unquote(String str) {
            int i = str.length();
            StringBuffer buf = new StringBuffer();
            buf.ensureCapacity(i);
            boolean quoted = false;

            for(int j = 0; j < i; ++j) {
                char c = str.charAt(j);
                if (!quoted && c != '\\') {
                    buf.append(c);
                } else if (quoted) {
                    buf.append(c);
                    quoted = false;
                } else {
                    quoted = true;
                }
            }

            return buf.toString();
        }

        /**
         * Expects zero or more ";name=value" groups separated by optional whitespace, where a
         * value is a token or a quoted string. For example, "; charset=utf-8 ; q=\"a b\"" stores
         * charset→utf-8 and q→a b. Null or empty input leaves the table unchanged.
         */
        public void parse(String str) throws MimeParseException {
            if (str != null) {
                int len = str.length();
                if (len > 0) {
                    int i = skipWhitespace(str, 0);

                    while(i < len && str.charAt(i) == ';') {
                        ++i;
                        int j = skipWhitespace(str, i);
                        // A trailing ';' with nothing after it ends parsing without error.
                        if (j >= len) {
                            return;
                        }

                        int k;
                        // The name may be empty: "; =x" stores the value under the key "".
                        for(k = j; k < len && isTokenChar(str.charAt(k)); ++k) {
                        }

                        String name = str.substring(j, k).toLowerCase(Locale.ENGLISH);
                        j = skipWhitespace(str, k);
                        if (j >= len || str.charAt(j) != '=') {
                            throw new MimeParseException("Couldn't find the \'=\' that separates a parameter name from its value.");
                        }

                        ++j;
                        j = skipWhitespace(str, j);
                        if (j >= len) {
                            throw new MimeParseException("Couldn't find a value for parameter named " + name);
                        }

                        char c = str.charAt(j);
                        String value;
                        if (c == '"') {
                            ++j;
                            if (j >= len) {
                                throw new MimeParseException("Encountered unterminated quoted parameter value.");
                            }

                            k = j;

                            while(k < len) {
                                c = str.charAt(k);
                                if (c == '"') {
                                    break;
                                }

                                // Skips the character after a backslash, so an escaped quote does
                                // not end the value.
                                if (c == '\\') {
                                    ++k;
                                }

                                ++k;
                            }

                            // When the loop ends at the string's end, c holds the last character
                            // inspected, which is not an unescaped quote, so the value is
                            // unterminated.
                            if (c != '"') {
                                throw new MimeParseException("Encountered unterminated quoted parameter value.");
                            }

                            value = unquote(str.substring(j, k));
                            ++k;
                        } else {
                            if (!isTokenChar(c)) {
                                throw new MimeParseException("Unexpected character encountered at index " + j);
                            }

                            k = j;

                            while(k < len && isTokenChar(str.charAt(k))) {
                                ++k;
                            }

                            value = str.substring(j, k);
                        }

                        // A repeated name keeps only its last value.
                        this.params.put(name, value);
                        i = skipWhitespace(str, k);
                    }

                    // The loop stops at the first non-';' after a value, so any leftover text,
                    // e.g. "; a=b c", is rejected.
                    if (i >= len) {
                        return;
                    }

                    throw new MimeParseException("More characters encountered in input than expected.");
                }
            }

        }

        /**
         * The lookup trims and lower-cases the name to match stored keys, and returns null when
         * the parameter is absent.
         */
        public String get(String name) {
            return (String) ZeusTransformUtils.preCheckCast(this.params.get(name.trim().toLowerCase(Locale.ENGLISH)),String.class,"com.byted.dpsdklivex");
        }

        @Override
        public String toString() {
            // Parameters come out in the Hashtable's enumeration order, not input order, each as
            // "; name=value" with the value quoted if needed.
            StringBuffer buf = new StringBuffer();
            buf.ensureCapacity(this.params.size() * 16);
            Enumeration e = this.params.keys();

            while(e.hasMoreElements()) {
                String name = (String) ZeusTransformUtils.preCheckCast(e.nextElement(),String.class,"com.byted.dpsdklivex");
                buf.append("; ");
                buf.append(name);
                buf.append('=');
                buf.append(quote((String) ZeusTransformUtils.preCheckCast(this.params.get(name),String.class,"com.byted.dpsdklivex")));
            }

            return buf.toString();
        }
    }

    private static class MimeType implements Externalizable {
        private String primaryType = "application";
        private String subType = "*";
        private MimeParams parameters = new MimeParams();

        public MimeType() {
        }

        public MimeType(String str) throws MimeParseException {
            this.parse(str);
        }

        private static boolean isTokenChar(char c) {
            return c > ' ' && c < 127 && "()<>@,;:/[]?=\\\"".indexOf(c) < 0;
        }

        /**
         * Finds the first '/' (code 47) and the first ';' (code 59). For "Text/HTML;
         * charset=UTF-8" this gives primary "text", subtype "html" and a parameter string starting
         * at ';'. A missing '/' is an error whether or not ';' exists.
         */
        private void parse(String str) throws MimeParseException {
            int i = str.indexOf(47);
            int j = str.indexOf(59);
            if (i < 0 && j < 0) {
                throw new MimeParseException("Unable to find a sub type.");
            } else if (i < 0 && j >= 0) {
                throw new MimeParseException("Unable to find a sub type.");
            } else {
                if (i >= 0 && j < 0) {
                    this.primaryType = str.substring(0, i).trim().toLowerCase(Locale.ENGLISH);
                    this.subType = str.substring(i + 1).trim().toLowerCase(Locale.ENGLISH);
                    this.parameters = new MimeParams();
                } else {
                    // A '/' that appears only after the ';', as in "text;a=b/c", means the base
                    // type has no subtype.
                    if (i >= j) {
                        throw new MimeParseException("Unable to find a sub type.");
                    }

                    this.primaryType = str.substring(0, i).trim().toLowerCase(Locale.ENGLISH);
                    this.subType = str.substring(i + 1, j).trim().toLowerCase(Locale.ENGLISH);
                    this.parameters = new MimeParams(str.substring(j));
                }

                // Trimming happens first, so an empty or space-containing type such as "/html"
                // fails here.
                if (!this.isValidToken(this.primaryType)) {
                    throw new MimeParseException("Primary type is invalid.");
                } else if (!this.isValidToken(this.subType)) {
                    throw new MimeParseException("Sub type is invalid.");
                }
            }
        }

        private boolean isValidToken(String s) {
            int len = s.length();
            if (len > 0) {
                for(int i = 0; i < len; ++i) {
                    if (!isTokenChar(s.charAt(i))) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }

        public String getBaseType() {
            return this.primaryType + "/" + this.subType;
        }

        public String getParameter(String name) {
            return this.parameters.get(name);
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException {
            in = (ObjectInput) ZeusTransformUtils.wrapperContextForParams(in, ObjectInput.class, "com.byted.dpsdklivex");

            try {
                // Reverses writeExternal by parsing the string written with writeUTF; parse errors
                // surface as IOException.
                this.parse(in.readUTF());
            } catch (MimeParseException e) {
                throw new IOException(e.toString());
            }
        }

        @Override
        public String toString() {
            return this.getBaseType() + this.parameters.toString();
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            out = (ObjectOutput)ZeusTransformUtils.wrapperContextForParams(out, ObjectOutput.class, "com.byted.dpsdklivex");
            // Writes the full text form, base type plus parameters, which readExternal parses
            // back; parameter order may differ after the round trip.
            out.writeUTF(this.toString());
            out.flush();
        }
    }

    private static class ContentTypeParser {

        /**
         * Returns null only for null input. Unparseable input gives a pair of nulls, and a type
         * with no charset parameter gives a null second element.
         */
        public static Pair<String, String> parseContentType(String contentTypeStr) {
            if (contentTypeStr == null) {
                return null;
            } else {
                String contentType = null;
                String charset = null;

                try {
                    MimeType mime = new MimeType(contentTypeStr);
                    contentType = mime.getBaseType();
                    charset = mime.getParameter("charset");
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                return new Pair(contentType, charset);
            }
        }
    }

    /**
     * Lets the stream reader close the connection when a read fails.
     */
    private interface DisconnectCallback {
        void disconnect();
    }

    private static class StreamUtils {

        /**
         * Null is ignored, and any exception from close is swallowed.
         */
        public static void closeQuietly(Closeable closeable) {
            Closeable closeableImpl = (Closeable) ZeusTransformUtils.wrapperContextForParams(closeable,Closeable.class,"com.byted.dpsdklivex");
            closeStream(closeableImpl, (String)null);
        }

        private static void closeStream(Closeable closeable, String errMsg) {
            Closeable closeableImpl = (Closeable) ZeusTransformUtils.wrapperContextForParams(closeable,Closeable.class,"com.byted.dpsdklivex");
            if (closeableImpl != null) {
                try {
                    closeableImpl.close();
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * XORs each of the first len bytes in place with the key byte at index i % 4, e.g. byte 5
         * uses key[1]. Nothing happens for null data or len of 0 or less.
         */
        public static void xorDecode(byte[] data, int len) {
            if (data != null && len > 0) {
                // placeholder four-byte XOR key
                byte[] key = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0};

                for(int i = 0; i < len; ++i) {
                    byte original = data[i];
                    data[i] = (byte)(original ^ key[i % 4]);
                }

            }
        }

        /**
         * True only when "application/octet-stream" occurs and "ssmix=" appears after it. The
         * search resumes 24 characters later, the length of that type string. "text/plain;
         * ssmix=1" gives false because the first search returns -1.
         */
        public static boolean isOctetStreamSsmix(String type) {
            if (type == null) {
                return false;
            } else {
                int index = type.indexOf("application/octet-stream");
                if (index >= 0) {
                    index += 24;
                    index = type.indexOf("ssmix=", index);
                }

                return index > 0;
            }
        }

        /**
         * The cap is maxLength when positive, otherwise 5242880 (5 MiB), and is never below
         * 1048576 (1 MiB); for example, maxLength 1000 becomes 1 MiB.
         */
        public static byte[] readResponse(boolean useGzip, int maxLength, InputStream is, int[] outLength) throws IOException {
            int maxBuf = maxLength > 0 ? maxLength : 5242880;
            if (maxBuf < 1048576) {
                maxBuf = 1048576;
            }

            if (is == null) {
                return null;
            } else {
                try {
                    if (useGzip) {
                        is = new GZIPInputStream((InputStream)is);
                    }

                    // Starts at 8 KiB and doubles whenever fewer than 4096 bytes are free. After
                    // two full 4096-byte reads, 8192 + 4096 > 8192, so the buffer grows to 16384.
                    byte[] bb = new byte[8192];
                    int bb_len = 0;

                    while (true) {
                        try {
                            if (bb_len + 4096 > bb.length) {
                                byte[] new_buff = new byte[bb.length * 2];
                                System.arraycopy(bb, 0, new_buff, 0, bb_len);
                                bb = new_buff;
                            }

                            int cnt = ((InputStream)is).read(bb, bb_len, 4096);
                            if (cnt <= 0) {
                                break;
                            }

                            bb_len += cnt;
                            // Going over the cap discards the data and returns null; the finally
                            // block still closes the stream.
                            if (maxBuf > 0 && bb_len > maxBuf) {
                                return null;
                            }

                        } catch (EOFException eofException) {
                            // a truncated gzip trailer is tolerated once some data was read
                            if (useGzip && bb_len > 0) {
                                break;
                            }

                            throw eofException;
                        } catch (IOException ioException) {
                            String message = ioException.getMessage();
                            // Trailer checksum or length errors from the gzip stream are
                            // tolerated, like a truncated trailer, once some data has been read;
                            // otherwise the error propagates.
                            if (!useGzip || bb_len <= 0 || !"CRC mismatch".equals(message) && !"Size mismatch".equals(message)) {
                                throw ioException;
                            }
                            break;
                        }
                    }

                    // Returns the whole buffer and reports the valid byte count in outLength[0];
                    // outLength is left untouched when null is returned.
                    if (bb_len > 0) {
                        outLength[0] = bb_len;
                        byte[] result = bb;
                        return result;
                    } else {
                        return null;
                    }
                } finally {
                    // Closes the gzip wrapper when one was created, which also closes the wrapped
                    // stream.
                    closeQuietly((Closeable)is);
                }
            }
        }

        /**
         * Wraps readResponse so that a failed read also disconnects through the callback before
         * the exception is rethrown. A result with no bytes becomes null.
         */
        public static byte[] readResponseSafe(boolean useGzip, int maxLength, InputStream is, int[] outLength, DisconnectCallback callback) throws IOException {
            DisconnectCallback callImpl = (DisconnectCallback) ZeusTransformUtils.wrapperContextForParams(callback,DisconnectCallback.class,"com.byted.dpsdklivex");
            if (is == null) {
                return null;
            } else {
                try {
                    byte[] data = readResponse(useGzip, maxLength, is, outLength);
                    if (data != null && outLength[0] > 0) {
                        return data;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    // A failure inside the callback is ignored, so the original read exception is
                    // what reaches the caller.
                    if (callImpl != null) {
                        try {
                            callImpl.disconnect();
                        } catch (Throwable ignored) {
                        }
                    }

                    throw e;
                }
            }
        }
    }
}
