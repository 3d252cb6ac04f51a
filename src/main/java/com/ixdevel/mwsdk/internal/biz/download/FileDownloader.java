/*
 * Downloads a URL into a local file and resumes from the bytes already on disk. start reads the
 * local length into startPoint, sends a GET with a Range header from that offset, and enqueues the
 * call with this object as its callback. handleResponse then seeks the file to startPoint, or to 0
 * when the reply is not 206, and copies the body in 2 KB chunks. Along the way it reports the
 * total length, the percent done, success or failure to the listener. cancel and the cancel checks
 * use the call field, so start must run before cancel can stop anything.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class FileDownloader extends ResponseCallback {
    /**
     * These streams are fields so that closeStreams can close them on both the file-open failure
     * path and the read-loop path.
     */
    InputStream inputStream;
    RandomAccessFile randomAccessFile;
    BufferedInputStream bufferedStream;

    private String path;
    /**
     * RANGE的开始点
     */
    private long startPoint;
    private Call call;

    public FileDownloader(String path) {
        this.path = path;
    }

    @Override
    public void handleResponse(Response response) {
        // 服务器不支持Range时返回整个文件，从头写
        if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
            // Any status other than 206 means the body starts at byte 0, so the whole file is
            // rewritten from the beginning instead of from the resume offset.
            startPoint = 0;
        }
        long bodyLength = response.body().contentLength();
        // An empty body counts as success without opening the file, and the listener gets the path
        // as given rather than the absolute path sent at the end.
        if (bodyLength == 0) {
            LogUtil.d("FileDownloader", "handleResponse: response.body().contentLength() = 0");
            LogUtil.d("FileDownloader", "下载完成:" + path);
            listener.onSuccess(path);
            return;
        }
        LogUtil.d("FileDownloader", "下载开始: length_", bodyLength, "start", startPoint);
        // The size reported is the whole file: the resume offset plus the remaining body, e.g.
        // 1000 + 3000 = 4000.
        listener.onContentLength(startPoint + bodyLength);

        inputStream = response.body().byteStream();
        bufferedStream = new BufferedInputStream(inputStream);

        File file = new File(path);
        // 创建randomAccessFile，“rwd”表示打开一个读取、写入方式打开文件，并且对“文件内容”或“元数据”所做的每个更新都必须同步写入到基础存储设备。
        boolean failed = false;
        try {
            // In rwd mode the file is created if it is absent and every write is synced to
            // storage. The seek places new bytes at the resume offset.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(startPoint);
        } catch (FileNotFoundException e) {
            failed = true;
            LogUtil.e("FileDownloader", "handleResponse FileNotFoundException:" + e);
            listener.onFailure("下载出错, 文件读取失败");
            return;
        } catch (IOException e) {
            failed = true;
            LogUtil.e("FileDownloader", "handleResponse randomAccessFile seek IOException:" + e);
            listener.onFailure("下载出错, 文件读写失败");
            return;
        } finally {
            // Streams are closed here only on failure; on success they stay open for the copy
            // loop, whose own finally closes them.
            if (failed) closeStreams();
        }

        // These are doubles so the division below yields a fractional percent rather than integer
        // 0.
        double hasWrite = startPoint;
        double contentLength = startPoint + bodyLength;

        int bytesRead;
        byte[] buffer = new byte[2*1024];

        try {
            while ((bytesRead = bufferedStream.read(buffer)) != -1) {
                hasWrite += bytesRead;
                if (bodyLength > 0) {
                    // Example: startPoint 1000, body 3000, first 2048-byte read gives hasWrite
                    // 3048, and 3048 / 4000 * 100 = 76.2, sent as 76. This is skipped when OkHttp
                    // reports an unknown length (-1).
                    listener.onProgress((int) (hasWrite / contentLength * 100.0));
                }
                if (!writeChunk(randomAccessFile, buffer, bytesRead)) {
                    // A write failure after the call was cancelled is not reported, since
                    // cancelling is not an error.
                    if (!call.isCanceled()) {
                        listener.onFailure("下载出错, 文件写入失败");
                    }
                    return;
                }
            }
        } catch (IOException e) {
            LogUtil.e("FileDownloader", "handleResponse InputStream.read IOException:" + e);
            // 取消下载时，也会抛出异常，忽略
            if (!call.isCanceled()) {
                listener.onFailure("下载出错, 请检查网络状况");
            }
            return;
        } finally {
            // This runs on every exit from the copy loop, including the early returns, so the file
            // handle is always released.
            closeStreams();
        }

        LogUtil.d("FileDownloader", "下载完成:" + path);
        listener.onSuccess(String.valueOf(file.getAbsoluteFile()));
    }


    private void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (bufferedStream != null) {
                bufferedStream.close();
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false instead of throwing, so the caller can decide whether the failure should reach
     * the listener.
     */
    private boolean writeChunk(final RandomAccessFile randomAccessFile, byte[] chunk, int chunkSize) {
        boolean success = true;
        try {
            randomAccessFile.write(chunk, 0, chunkSize);
        } catch (IOException e) {
            LogUtil.e("FileDownloader", "writeAccessFile IOException:" + e);
            success = false;
        }
        return success;
    }

    public void start(String url) {
        LogUtil.d("FileDownloader", "url:" + url);
        // Resuming starts at the length returned by getLocalLength; for a missing file this is 0,
        // so the request asks for the whole file.
        startPoint = getLocalLength();
        LogUtil.d("FileDownloader", "startsPoint", startPoint);
        final Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(url);
        // 声明采用Range传输类型
        builder.header("RANGE", "bytes=" + startPoint + "-");
        Request request = builder.build();
        client.newBuilder().addInterceptor(createInterceptor(listener));
        // The call is kept so that cancel and the isCanceled checks in handleResponse refer to the
        // same request.
        call = client.newCall(request);
        call.enqueue(this);
    }

    /**
     * Wraps each response body in a ProgressResponseBody so byte counts reach the listener as the
     * body is read.
     */
    private Interceptor createInterceptor(final DownloadListener listener) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                ProgressResponseBody responseBody = new ProgressResponseBody(response, listener);
                return response.newBuilder().body(responseBody).build();
            }
        };
    }

    /**
     * 获取本地文件长度
     *
     */
    private long getLocalLength() {
        File tmpFile = new File(path);
        long length = tmpFile.length();
        // Example: a 5000-byte file gives 4999, so the request is bytes=4999- and the last stored
        // byte is fetched again and rewritten at the same position. A missing file has length 0
        // and gives 0.
        return length > 0 ? length - 1 : length;
    }

    /**
     * The file is deleted before the call is cancelled. A read still in progress then throws
     * IOException, which handleResponse does not report because the call is cancelled.
     */
    public void cancel(boolean deleteFile) {
        if (deleteFile) {
            deleteFile();
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void deleteFile() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
