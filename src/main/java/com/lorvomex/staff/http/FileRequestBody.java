/*
 * Streams a file as an OkHttp request body and reports upload percent to an IntListener on the
 * main thread. writeTo copies the file to the sink in 2048-byte chunks and posts a
 * ProgressRunnable to the main looper for each chunk. The finished flag is set after the first
 * complete write, so progress is only posted on the second and later writeTo calls on the same
 * instance.
 */
package com.lorvomex.staff.http;

import android.os.Handler;
import android.os.Looper;

import com.lorvomex.staff.callback.IntListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class FileRequestBody extends RequestBody {
    private File file;
    private String mediaType;
    private IntListener listener;
    private boolean finished;

    public FileRequestBody(File file, String mediaType,IntListener listener) {
        this.file = file;
        this.listener = listener;
        this.mediaType = mediaType;
    }

    @Override
    public long contentLength() throws IOException {
        // The reported length equals the file size, matching the bytes writeTo copies, so the body
        // is sent with a fixed Content-Length.
        return file.length();
    }

    @Override public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink writer) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // 首次写入不回调进度，之后的写入才通知
            if (finished) {
                handler.post(new ProgressRunnable(0,0, fileLength));
            }
            long upload = 0;
            int read = 0;
            while ((read = in.read(buffer)) != -1) {
                if (finished) {
                    // Posts the offset before this chunk plus the chunk size, so the listener sees
                    // a percent that includes this chunk.
                    handler.post(new ProgressRunnable( read, upload, fileLength));
                }
                upload += read;
                writer.write(buffer,0,read);
            }
        } finally {
            in.close();
        }
        finished = true;
    }

    /**
     * 进度监听
     */
    private class ProgressRunnable implements Runnable {
        private long chunkSize;// 本次数据长度
        private long bytesWritten;// 此前已上传的数据长度
        private long totalSize;// 文件总大小

        public ProgressRunnable(long chunkSize, long bytesWritten, long totalSize) {
            this.chunkSize = chunkSize;
            this.bytesWritten = bytesWritten;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            if (listener != null && totalSize != 0) {
                // Example: totalSize 10000, bytesWritten 4096 and chunkSize 2048 give 614400 /
                // 10000 = 61. The totalSize check avoids dividing by zero for an empty file.
                listener.onIndexChanged((int)((bytesWritten + chunkSize) * 100 / totalSize));
            }
        }
    }
}
