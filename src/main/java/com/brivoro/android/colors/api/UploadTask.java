/*
 * Runs a full upload-and-publish flow for a locally saved PNG on an AsyncTask worker thread, and
 * reports the outcome on the main thread. uploadInBackground reads the file and hashes it, then
 * asks the server to prepare an upload. Next it posts the bytes with the returned signed form to
 * the returned URL, marks the upload complete and publishes it. The flow stops at the first step
 * that returns null. Steps record why they stopped in errorMessage or uploadStatus, and
 * deliverResult turns those fields plus the returned id into exactly one listener call. AsyncTask
 * runs each instance once, so the fields are never reset.
 */
package com.brivoro.android.colors.api;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.FileUploadInfo;
import com.brivoro.android.colors.entity.PublishResponse;
import com.brivoro.android.colors.entity.UploadCreateResponse;
import com.brivoro.android.colors.entity.UploadCreateResponseBody;
import com.brivoro.android.colors.entity.UploadDetailResponse;
import com.brivoro.android.colors.entity.UploadDetailResponseBody;
import com.brivoro.android.colors.enums.RefType;
import com.brivoro.android.colors.enums.UploadStatus;
import com.brivoro.android.colors.util.ApiRequests;
import com.brivoro.android.colors.util.AppObjectMapper;
import com.brivoro.android.colors.util.FileHasher;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UploadTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = "j";
    private UploadListener listener;
    /**
     * Set just before completeUpload so that deliverResult can return it with the content id. It
     * stays null if an earlier step fails.
     */
    private String uploadId;
    /**
     * Holds the last failure text: a localized communication error, a parsed server message or a
     * raw server code, depending on the step. deliverResult reads it only when neither
     * uploadStatus nor a content id came back.
     */
    private String errorMessage;
    /**
     * Set only by completeUpload, for EXPIRED, REJECTED or PROCESS_REJECTED. Once set, it takes
     * precedence over everything else in deliverResult.
     */
    private UploadStatus uploadStatus;

    public UploadTask(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * コンテンツ公開
     */
    private String publish(Context context, String uploadId, String uuid, String parentContentsId, RefType refType) {

        PublishResponse publishResponse;

        String endPoint = ColoringApp.getBaseUrl() + "/api/coloring/" + uploadId + "/";
        Request request;
        Response response;
        OkHttpClient client = new OkHttpClient();
        String encodedJson;

        // コンテンツ公開
        try {
            encodedJson = ApiRequests.createPublishRequestJson(parentContentsId, uuid, refType);
            request = ApiRequests.buildRequest(context, endPoint, encodedJson);
            Log.d(TAG, endPoint);
            Log.d(TAG, request.headers().toString());
            Log.d(TAG, encodedJson);
            // execute() blocks the worker thread until the server answers. A non-2xx status is
            // turned into errorMessage by ApiRequests.parseErrorMessage, and the method returns
            // null.
            response = client.newCall(request).execute();


            if (!response.isSuccessful()) {

                errorMessage = ApiRequests.parseErrorMessage(context, response);

                return null;
            }
        } catch (NullPointerException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        }

        try {
            // string() reads and closes the body, so the text is kept once and used for both
            // logging and parsing.
            String responseText = response.body().string();
            Log.d(TAG, responseText);
            publishResponse = new AppObjectMapper().readValue(responseText, PublishResponse.class);
            // A 2xx response can still be refused. Any result other than "OK" fails with the
            // server's messages as errorMessage, and only "OK" yields the contents id.
            if (!publishResponse.getResult().equals("OK")) {
                errorMessage = publishResponse.getMessages();

                return null;
            }

        } catch (JsonParseException | JsonMappingException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        }

        return publishResponse.getContentsId();
    }

    /**
     * Sends the file and the signed form fields as one multipart POST to the URL from the create
     * step. A 2xx answer comes back as its body text. An error status (such as an expired policy
     * or a denied signature) or an IOException gives null, and the caller checks nothing else.
     */
    public String uploadToS3(FileUploadInfo uploadInfo, byte[] buffer, String fileName) {

        DefaultHttpClient client = new DefaultHttpClient();
        // Connect and read timeouts are both 30000 ms, that is 30 seconds each. A stalled upload
        // ends in an IOException, and the method returns null.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 30000);

        // create HttpPost object request multipart form
        HttpPost post = new HttpPost(uploadInfo.getUrl());
        post.addHeader("Accept-Charset", "utf-8");

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        builder.addTextBody("AWSAccessKeyId", uploadInfo.getFormData().getAwsAccessKeyId(), ContentType.TEXT_PLAIN);
        builder.addTextBody("key", uploadInfo.getFormData().getKey(), ContentType.TEXT_PLAIN);
        builder.addTextBody("policy", uploadInfo.getFormData().getPolicy(), ContentType.TEXT_PLAIN);
        builder.addTextBody("success_action_status", uploadInfo.getFormData().getSuccessActionStatus(), ContentType.TEXT_PLAIN);
        builder.addTextBody("signature", uploadInfo.getFormData().getSignature(), ContentType.TEXT_PLAIN);
        builder.addTextBody("Content-Type", "image/png", ContentType.TEXT_PLAIN);
        // The file part is added after every form field, because S3 POST uploads ignore fields
        // that follow the file. The part name comes from the create step, and fileName is the
        // filename sent in the part header.
        builder.addBinaryBody(uploadInfo.getFilePropertyName(), buffer, ContentType.create("image/png"), fileName);

        post.setEntity(builder.build());

        try {
            org.apache.http.HttpResponse response = client.execute(post);
            // Integer division keeps the status class: 201 / 100 = 2 passes, while 403 / 100 = 4
            // returns null.
            if (response.getStatusLine().getStatusCode() / 100 != 2) {
                return null;
            }

            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            Log.e("error", "error - s3 upload", e);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * コンテンツアップロードの準備
     */
    private UploadCreateResponseBody createUpload(Context context, String md5, RefType refType, Long size, String name) {

        UploadCreateResponse uploadCreateResponse;

        // This prepare call sends the hash, ref type and byte size. The body it returns supplies
        // the id, uuid, file part name, signed form and URL that uploadInBackground passes to the
        // later steps.
        String endPoint = ColoringApp.getBaseUrl() + "/upload-api/v1/_create/";
        Request request;
        Response response;
        OkHttpClient client = new OkHttpClient();
        String encodedJson;
        try {
            // リクエストJSON生成
            encodedJson = ApiRequests.createUploadRequestJson(md5, refType, size, name);
            request = ApiRequests.buildRequest(context, endPoint, encodedJson);
            Log.d(TAG, endPoint);
            Log.d(TAG, request.headers().toString());
            Log.d(TAG, encodedJson);
            // リクエスト送信
            response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                errorMessage = ApiRequests.parseErrorMessage(context, response);

                return null;
            }
        } catch (NullPointerException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        }

        try {
            String responseString = response.body().string();
            Log.d(TAG, responseString);
            uploadCreateResponse = new AppObjectMapper().readValue(responseString, UploadCreateResponse.class);

            // Success is judged by the first letter of the code. A code starting with "S" returns
            // the body; any other code is stored as errorMessage and reaches onFailure as that raw
            // code.
            if (uploadCreateResponse.getCode().startsWith("S")) {
                return uploadCreateResponse.getBody();
            } else {
                errorMessage = uploadCreateResponse.getCode();

                return null;
            }
        } catch (JsonParseException | JsonMappingException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        }
    }


    /**
     * コンテンツアップロード完了
     */
    private UploadDetailResponseBody completeUpload(Context context, String id) {

        UploadDetailResponse uploadDetailResponse;

        String endPoint = ColoringApp.getBaseUrl() + "/upload-api/v1/" + id + "/_create_completed/";
        Request request;
        Response response;
        OkHttpClient client = new OkHttpClient();
        String encodedJson;
        try {
            // リクエストJSON生成
            encodedJson = ApiRequests.emptyBodyJson();
            request = ApiRequests.buildRequest(context, endPoint, encodedJson);
            Log.d(TAG, endPoint);
            Log.d(TAG, request.headers().toString());
            Log.d(TAG, encodedJson);
            // リクエスト送信
            response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                errorMessage = ApiRequests.parseErrorMessage(context, response);

                return null;
            }
        } catch (NullPointerException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        }

        try {
            String responseString = response.body().string();
            Log.d(TAG, responseString);
            uploadDetailResponse = new AppObjectMapper().readValue(responseString, UploadDetailResponse.class);
            // A code not starting with "S" fails with that code as errorMessage. With an "S" code,
            // EXPIRED, REJECTED and PROCESS_REJECTED are stored in uploadStatus and also return
            // null. That stops the flow before publish, but deliverResult reports it through
            // onSuccess with the status. Any other status falls through, and the body is returned.
            if (!uploadDetailResponse.getCode().startsWith("S")) {
                errorMessage = uploadDetailResponse.getCode();

                return null;

            } else if (UploadStatus.EXPIRED.equals(uploadDetailResponse.getBody().getStatus())) {
                uploadStatus = uploadDetailResponse.getBody().getStatus();

                return null;

            } else if (UploadStatus.REJECTED.equals(uploadDetailResponse.getBody().getStatus())) {
                uploadStatus = uploadDetailResponse.getBody().getStatus();

                return null;

            } else if (UploadStatus.PROCESS_REJECTED.equals(uploadDetailResponse.getBody().getStatus())) {
                uploadStatus = uploadDetailResponse.getBody().getStatus();

                return null;

            }
        } catch (JsonParseException | JsonMappingException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();

            return null;
        }

        return uploadDetailResponse.getBody();
    }

    /**
     * Execute upload process
     */
    protected String uploadInBackground(Object[] params) {
        // params must be, in order, a Context, the local file name, the ref type string and the
        // parent contents id. A wrong type throws ClassCastException, and fewer than four elements
        // throw ArrayIndexOutOfBoundsException.
        Context context = (Context) params[0];
        String localFileName = (String) params[1];
        String refTypeString = (String) params[2];
        String parentContentsId = (String) params[3];

        // ローカルのPNGファイル読み込み
        String filesDir = context.getFilesDir().toString() + "/";
        byte[] buffer;
        String fileName = FileHasher.generateName();
        byte[] tmpBuffer = new byte[4096];
        int size;
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(filesDir + localFileName);

            // read returns the number of bytes actually read, so only that many are written. For
            // example, a 10000-byte file is copied as 4096, 4096 and 1808 bytes.
            while ((size = fis.read(tmpBuffer)) != -1) {
                baos.write(tmpBuffer, 0, size);
            }

            baos.close();
            fis.close();
            buffer = baos.toByteArray();

        } catch (IOException exception) {
            // A missing or unreadable file stops here, before any request, with the device-storage
            // message rather than a communication error.
            errorMessage = context.getString(R.string.message_warning_cannot_save_in_device);

            return null;
        }

        //Md5生成
        String md5;
        md5 = FileHasher.hash(buffer);

        // コンテンツ種類設定
        Long fileSize = Long.parseLong(String.valueOf(buffer.length));
        RefType refType = RefType.COLORING;
        // Any value other than exactly "line_art", including null, uploads as COLORING; equals is
        // called on the literal, so null is accepted.
        if ("line_art".equals(refTypeString)) {
            refType = RefType.LINE_ART;
        }

        // アップロード準備
        UploadCreateResponseBody createResponseBody = createUpload(context, md5, refType, fileSize, null);
        if (createResponseBody == null) {
            return null;
        }

        FileUploadInfo uploadInfo = new FileUploadInfo();
        uploadInfo.setUuid(createResponseBody.getUuid());
        uploadInfo.setFilePropertyName(createResponseBody.getFilePropertyName());
        uploadInfo.setFormData(createResponseBody.getFormData());
        uploadInfo.setUrl(URI.create(createResponseBody.getUrl()));

        // PNGファイルアップロード
        String uploadResponse = uploadToS3(uploadInfo, buffer, fileName + ".png");
        if (uploadResponse == null) {
            return null;
        }

        // アップロード完了
        uploadId = createResponseBody.getId().toString();
        UploadDetailResponseBody uploadResponseBody = completeUpload(context, uploadId);
        // Null here means either errorMessage or uploadStatus has been set, and deliverResult
        // tells the two apart.
        if (uploadResponseBody == null) {
            return null;
        }

        // コンテンツ公開
        return publish(context, uploadId, createResponseBody.getUuid(), parentContentsId, refType);
    }

    @Override
    protected String doInBackground(Object[] params) {
        return uploadInBackground(params);
    }

    @Override
    protected void onPostExecute(String contentsId) {
        deliverResult(contentsId);
    }

    @Override
    protected void onCancelled() {
        // Clearing the listener makes deliverResult return at once, so a cancelled task reports
        // nothing.
        listener = null;
        super.onCancelled();
    }

    /**
     * Picks one callback from the task's fields, in this order. A recorded uploadStatus gives
     * onSuccess(null, null, status). Otherwise a non-null contentsId gives onSuccess with the id,
     * uploadId and a null status. Otherwise the result is onFailure(errorMessage). For example, a
     * REJECTED upload calls onSuccess(null, null, REJECTED).
     */
    protected void deliverResult(String contentsId) {
        if (listener == null) return;
        if (uploadStatus != null) {
            listener.onSuccess(null, null, uploadStatus);
        } else if (contentsId != null) {
            listener.onSuccess(contentsId, uploadId, uploadStatus);
        } else {
            listener.onFailure(errorMessage);
        }
    }

    /**
     * onSuccess covers both a published upload and a terminal server status. An implementation has
     * to check whether contentId or uploadStatus is the non-null one.
     */
    public interface UploadListener {
        void onSuccess(String contentId, String uploadId, UploadStatus uploadStatus);

        void onFailure(String errorMessage);
    }
}
