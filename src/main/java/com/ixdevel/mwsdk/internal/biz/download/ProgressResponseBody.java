/*
 * Wraps an OkHttp response body so that every read of its source reports the running byte total to
 * a DownloadListener. contentType and contentLength pass straight through to the wrapped body.
 * source builds a buffered forwarding source once; its read adds each chunk's size to a counter
 * and sends the total to onProgress.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {
    private Response response;
    DownloadListener listener;

    private BufferedSource bufferedSource;  // BufferedSource 是 okio 库中的输入流，这里就当作inputStream来使用。

    public ProgressResponseBody(Response response, DownloadListener listener) {
        this.response = response;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is created lazily and only once, so repeated source() calls share one stream
        // and one byte counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(response.body().source()) {
                private long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesReaded = super.read(sink, byteCount);
                    // read()函数读取并写入buffer的过程中，会返回读取的字节数，或者读完时返回-1。
                    bytesRead += bytesReaded == -1 ? 0 : bytesReaded;

                    if (listener != null) {
                        LogUtil.d("BufferedSource bytesReaded:" + bytesRead);
                        // The value passed is cumulative, e.g. 8192 after two 4096-byte reads.
                        listener.onProgress(bytesRead);
                    }

                    return bytesReaded;
                }
            });
        }
        return bufferedSource;
    }
}
