/*
 * Collects a target URL and files, builds a multipart form-data body with one binary part per
 * file, and sends it through OkHttpManager. The built FormUpload holds the URL and finished body,
 * so files added to the builder afterwards are not sent. upload reports through
 * SimpleUploadCallback: the body text on a 2xx status, otherwise an error message.
 */
package com.zallenex.record.upload.imp;

import com.zallenex.record.callback.SimpleUploadCallback;
import com.zallenex.record.net.OkHttpManager;
import com.zallenex.record.upload.imp.data.UploadFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：以 multipart/form-data 表单上传文件
 */

public class FormUploadBuilder {

    private String           url;

    private List<UploadFile> files = new ArrayList<>();

    public FormUploadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public FormUploadBuilder addFiles(List<UploadFile> files) {
        // Appends to earlier files; a repeated entry becomes a repeated part.
        this.files.addAll(files);
        return this;
    }

    public FormUpload fileUploadBuild() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (UploadFile uploadFile : files) {
            builder.addFormDataPart(uploadFile.name, uploadFile.fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile.file));
        }
        return new FormUpload(url, builder.build());
    }

    public static class FormUpload {

        private String      url;

        private RequestBody body;

        FormUpload(String url, RequestBody body) {
            this.url = url;
            this.body = body;
        }

        public void upload(final SimpleUploadCallback callback) {
            OkHttpManager.getInstance().initRequest(url, body, null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once, before the status check, so failure messages carry
                    // the server text, for example "500 " followed by the body.
                    String result = response.body().string();
                    if (response.isSuccessful()) {
                        callback.onFinish(result);
                    } else {
                        callback.onError(response.code() + " " + result);
                    }
                }
            });
        }
    }
}
