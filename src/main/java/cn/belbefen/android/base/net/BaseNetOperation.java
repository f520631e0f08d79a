/*
 * Runs one HTTP request, built by a subclass's getRequest, through OkHttp and turns the body into
 * the response class the BaseParam names. call does the work: it makes a client with the parameter
 * timeouts, asks for gzip, unpacks gzip bodies by their magic bytes, reads the text, logs it, then
 * parses JSON on status 200 or builds an error response. sync runs call on the calling thread,
 * while the asyncUI methods hand this operation to a new NetTask. Exceptions become error
 * responses; only a failure while building one escapes, as an Error.
 */
package cn.belbefen.android.base.net;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.belbefen.android.base.Globals;
import cn.belbefen.android.base.component.BaseActivity;
import cn.belbefen.android.base.task.NetTask;
import cn.belbefen.android.base.task.SafeTask;
import cn.belbefen.android.base.utils.IOUtils;
import cn.belbefen.android.base.utils.StringUtils;
import cn.belbefen.android.base.utils.Utils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@SuppressWarnings("unchecked")
public abstract class BaseNetOperation<R extends Response> implements INetOperation {



    private static final boolean DEBUG = true;
    /**
     * Fallback used by the error path when no request was built, so the error message and the
     * synthetic log response still have a host.
     */
    private static final Request REQUEST = new Request.Builder().url("http://www.baidu.cn").build();

    private final BaseParam<R> mParam;
    private NetTask mNetTask;
    private String mNetTag = "netTag";


    protected BaseNetOperation(BaseParam<R> param) {
        mParam = param;
    }

    /**
     * A fresh client per call; timeouts are read from the parameter in milliseconds, the write
     * timeout reusing the socket timeout.
     */
    private OkHttpClient createHttpClient() {
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(mParam.getConnectionTimeOut(), TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(mParam.getSocketTimeOut(), TimeUnit.MILLISECONDS);
        httpClient.setWriteTimeout(mParam.getSocketTimeOut(), TimeUnit.MILLISECONDS);
        return httpClient;
    }


    R call() {
        InputStream is = null;
        // Stays 600 when no HTTP response arrived, so error messages then report code 600.
        int statusCode = 600;
        Request request = null;
        R errorResponse = null;

        long s = 0L;
        long e;
        String resp = null;
        try {
            // Setting Accept-Encoding by hand means OkHttp leaves a gzip body compressed, which is
            // why getInputStream checks the bytes itself.
            final Request.Builder builder = getRequest().newBuilder().header("Accept-Encoding", "gzip");
            request = builder.build();
            s = System.nanoTime();
            // 得到结果
            com.squareup.okhttp.Response response = createHttpClient().newCall(request).execute();
            statusCode = response.code();
            final ResponseBody entity = response.body();
            is = getInputStream(entity);
            // Decoded with the platform default charset, not any charset the response declares;
            // contentLength() is cast to int and may be -1.
            resp = new String(Utils.readByteStream(is, (int) entity.contentLength()), Charset.defaultCharset());
            e = System.nanoTime();
            log4Net(e - s, request, response, null, resp);

            // Only 200 counts as success; any other status, other 2xx included, yields an error
            // response unparsed.
            if (statusCode == 200) {
                // An empty 200 body is thrown so the catch turns it into an error response.
                if (TextUtils.isEmpty(resp)) {
                    throw new IOException("返回字符串为空");
                }
                return Globals.GSON.fromJson(resp, mParam.getRespClz());
            }
            // Not an IOException, so debug builds get EXCEPTION_ERROR; a 404 for method login
            // reads "url:  <host>/login, code:  404".
            return mParam.createErrorResponse(new ErrorStatusCodeException(request.uri().getHost() + "/" + mParam.getMethod(), statusCode));
        } catch (Exception e1) {
            e1.printStackTrace();
            L.exception(e1);
            try {
                final String exceptionDes = new StringBuilder(e1.toString()).append("\n").append("E1+ response data is:").append("\n").append(resp).toString();
                errorResponse = mParam.createErrorResponse(new ErrorStatusCodeException(new Exception(exceptionDes), ((request == null) ? REQUEST : request).uri().getHost() + "/" + mParam.getMethod(), statusCode));
                e = System.nanoTime();

                final com.squareup.okhttp.Response response = new com.squareup.okhttp.Response.Builder()
                        .code(600)
                        .request((request == null) ? REQUEST : request)
                        .protocol(Protocol.HTTP_1_1)
                        .message(exceptionDes)
                        .build();
                // A non-null jsonValue makes log4Net leave the data field empty, so
                // errorResponse.toString() is not printed.
                log4Net(e - s, request, response, "", errorResponse.toString());
            } catch (Exception e2) {
                L.exception(e2);
                final String exceptionDes = new StringBuilder(e2.toString()).append("\n").append("E2 response data is:").append("\n").append(resp).toString();

                final com.squareup.okhttp.Response response = new com.squareup.okhttp.Response.Builder()
                        .code(600)
                        .request((request == null) ? REQUEST : request)
                        .protocol(Protocol.HTTP_1_1)
                        .message(exceptionDes)
                        .build();
                e = System.nanoTime();
                log4Net(e - s, request, response, Log.getStackTraceString(e2), e2.toString());
                // Keeps e1 as the cause; the caller gets an unchecked Error instead of a response.
                throw new Error("an error happen when new [" + mParam.getMethod() + "]`s network error response", e1);
            }
        } finally {
            IOUtils.closeQuietly(is);
        }

        return errorResponse;
    }

    @NonNull
    private InputStream getInputStream(ResponseBody entity) throws IOException {
        InputStream is;
        final BufferedInputStream bis = new BufferedInputStream(entity.byteStream());
        // Marking before peeking lets reset rewind to byte 0, so either returned stream sees the
        // whole body.
        bis.mark(2);
        final byte[] header = new byte[2];
        int result = bis.read(header);
        bis.reset();
        int headerData = getShort(header);
        // 0x1f8b is the gzip magic pair; an empty body, or a one-byte body whose second byte stays
        // 0, is read as plain.
        if (result != -1 && headerData == 0x1f8b) {
            is = new GZIPInputStream(bis);
        } else {
            is = bis;
        }
        return is;
    }

    private int getShort(byte[] data) {
        // Joins two bytes big-endian: {0x1f, 0x8b} gives 0x1f00 | 0x8b = 0x1f8b; an unmasked first
        // byte of 0x80 or more gives a negative int.
        return (data[0] << 8) | (data[1] & 0xff);
    }


    /**
     * 以同步线程方式调用接口，执行接口的线程为当前线程
     *
     * @return 所有接口的返回值类型都继承自Response
     */
    @Override
    public R sync() {
        return call();
    }


    public SafeTask asyncUI(NetAsyncCallback<R> callback) {
        return asyncUIWithActivity(null, callback);
    }

    public SafeTask asyncUIWithActivity(BaseActivity activity, NetAsyncCallback<R> callback) {
        return asyncUIWithActivityAndDialog(null, activity, callback);
    }

    public SafeTask asyncUIWithDialog(Dialog dialog, NetAsyncCallback<R> callback) {
        return asyncUIWithActivityAndDialog(dialog, null, callback);
    }

    /**
     * 以异步方式调用接口，不传回调，直接返回SafeTask对象
     *
     * @return 执行当前接口的SafeTask
     */

    public SafeTask asyncUI() {
        return asyncUI(null);
    }

    /**
     * Each call builds a new NetTask named by toString(), overwrites mNetTask and passes this
     * operation to safeExecute; dialog and callback may be null.
     */
    public SafeTask asyncUIWithActivityAndDialog(Dialog dialog, Activity activity, NetAsyncCallback<R> callback) {
        mNetTask = new NetTask<R>(mNetTag, toString(), callback, dialog);
        mNetTask.safeExecute(this);
        return mNetTask;
    }

    /**
     * @param cost     耗时
     * @param request  req
     * @param response rep
     * @param jsonValue
     */
    public void log4Net(long cost, Request request, com.squareup.okhttp.Response response, String jsonValue, String resp) {
        // Logs nothing when the request was never built.
        if (request != null) {
            final Set<Map.Entry<String, String>> entries = mParam.getParam().entrySet();
            final StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append("{");
            for (final Map.Entry<String, String> entry : entries) {
                // The TreeMap prints in key order, e.g. {a=1&b=2}; the trailing & is trimmed, and
                // no parameters print as {}.
                stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            if (!entries.isEmpty()) {
                stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
            }
            stringBuffer.append("}");
            // The method line is the verb plus "/"+getMethod(), or the verb followed directly by
            // getUri(); cost turns nanoseconds into milliseconds, 1,500,000,000 giving 1500.
            final String formativeString = String.format("----------RESPONSE----------\nThread=%s\n%s\n%s\n" + "method=%s\nurl=%s\nparam=%s\ncost=%sms\nstatusLine=%s\ndata=%s", Thread.currentThread()
                    .toString(), mParam.getDesc(), "", request.method() + (mParam.getMethod() != null ? ("/" + mParam.getMethod()) : mParam.getUri()), request.urlString(), stringBuffer.toString(), cost / 1000 / 1000, response.code() + " " + response.message(), jsonValue == null ? StringUtils
                    .unicode2GBK(resp).trim() : "");
            Log.i("DKNetOperation net:%s", formativeString);
        }
    }

    @Override
    public String toString() {
        final String method = mParam.getMethod();
        // Appends the method name, e.g. ...Post@1a2b3c:login; this text names the NetTask.
        return super.toString()+":"+method;
    }

    abstract Request getRequest();
}
