// Stand-in for EasyHttp's TextRequestBody: a plain-text (UTF-8) request body.
package com.hjq.http.body;

import java.nio.charset.StandardCharsets;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class TextRequestBody extends RequestBody {
    private final byte[] bytes;

    public TextRequestBody(String text) {
        bytes = text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("text/plain; charset=utf-8");
    }

    @Override
    public long contentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        sink.write(bytes);
    }
}
