/*
 * Converts Retrofit bodies with fastjson. fromBody reads the whole response as text, in the
 * charset from the body's mime type or else the configured one (UTF-8 by default), then parses it
 * into the requested type. toBody serializes an object to JSON bytes in that charset and wraps
 * them in a TypedOutput whose content type names it.
 */
package com.melridex.ddandroid.api;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class JsonConverter implements Converter {

    /**
     * Fallback charset for reading when a response names none, and the only charset used for
     * writing.
     */
    private String charset;

    public JsonConverter() {
        this("UTF-8");
    }

    public JsonConverter(String charset) {
        this.charset = charset;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = this.charset;
        // For example "application/json; charset=ISO-8859-1" reads as ISO-8859-1, while plain
        // "application/json" keeps the fallback.
        if (body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType(), charset);
        }

        InputStreamReader isr = null;

        StringBuilder resultBuffer = new StringBuilder();
        try {
            isr = new InputStreamReader(body.in(), charset);
            char[] buffer = new char[1024];
            int len = 0;
            // Reads in 1024-char chunks until read returns -1, so the whole body sits in memory
            // before parsing.
            while ((len = isr.read(buffer, 0, buffer.length)) >= 0) {
                resultBuffer.append(buffer, 0, len);
            }
            return JSON.parseObject(resultBuffer.toString(), type);
        } catch (IOException e) {
            throw new ConversionException(e);
        } catch (Exception e) {
            throw new ConversionException(e);
        } finally {
            if (isr != null) {
                try {
                    // A close error is ignored so it cannot replace the parsed result or the
                    // original exception.
                    isr.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new JsonTypedOutput(JSON.toJSONString(object).getBytes(charset), charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked AssertionError rather than a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String contentType;

        JsonTypedOutput(byte[] jsonBytes, String encode) {
            this.jsonBytes = jsonBytes;
            // With the default charset this yields "application/json; charset=UTF-8".
            contentType = "application/json; charset=" + encode;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return contentType;
        }

        @Override
        public long length() {
            // Counts encoded bytes, not characters, matching exactly what writeTo sends.
            return jsonBytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(jsonBytes);
        }
    }
}
