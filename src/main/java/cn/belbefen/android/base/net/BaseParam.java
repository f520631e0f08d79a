/*
 * Holds what one call needs: string parameters sorted by key, file paths, connect and socket
 * timeouts defaulting to NetConfig, and the class the JSON response is parsed into. Subclasses
 * override getHost, getUri and getMethod, which return null here; post() wraps this object in a
 * Post operation that reads them. createErrorResponse builds a failed response of that class when
 * a call goes wrong.
 */
package cn.belbefen.android.base.net;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.plus.android.base.BuildConfig;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseParam<R extends Response> {
    public String mDesc = "";
    public String mReason = "";
    public boolean mIsMock = false;
    // 公用参数
    protected boolean mIsCommonParams = true;

    private long mSocketTimeOut = NetConfig.SO_TIMEOUT;
    private long mConnectionTimeOut = NetConfig.CONNECTION_TIMEOUT;
    private TreeMap<String, String> mSpecialParam = new TreeMap<>();
    private TreeMap<String, String> mParam = new TreeMap<>();

    protected Class<R> mRespClz;
    private Map<String, String> mFileMap = new ArrayMap<String, String>();

    protected BaseParam(Class<R> respClz) {
        mRespClz = respClz;
    }

    public final BaseParam<R> put(String key, Object obj) {
        // null or an empty toString() is stored as "", so the key is still sent; putting a key
        // again replaces its value.
        String value = (obj == null || TextUtils.isEmpty(obj.toString())) ? "" : obj.toString();
        mParam.put(key, value);
        return this;
    }

    public final BaseParam<R> put(String key, File file) {
        // Only the absolute path is kept, keyed by name; a later put with the same key replaces
        // it.
        mFileMap.put(key, file.getAbsolutePath());
        return this;
    }

    public long getSocketTimeOut() {
        return mSocketTimeOut;
    }

    public BaseParam<R> setSocketTimeOut(long socketTimeOut) {
        mSocketTimeOut = socketTimeOut;
        return this;
    }

    public long getConnectionTimeOut() {
        return mConnectionTimeOut;
    }

    public BaseParam<R> setConnectionTimeOut(long connectionTimeOut) {
        mConnectionTimeOut = connectionTimeOut;
        return this;
    }

    public TreeMap<String, String> getSpecialParam() {
        return mSpecialParam;
    }

    public  String getMethod(){
        return null;
    }

    public String getUri(){
        return null;
    }

    public Get<R> get(){
        return new Get<>(this);
    }
    public Post<R> post(){
        return new Post<>(this);
    }

    public Class<R> getRespClz() {
        return mRespClz;
    }

    public Map<String, String> getFileMap() {
        return mFileMap;
    }
    public TreeMap<String, String> getParam() {
        return mParam;
    }

    public String getHost(){
        return null;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * 发生异常时，创建一个新的错误response
     */
    @SuppressWarnings("unchecked")
    public R createErrorResponse(Throwable throwable) throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor; the checked exceptions it throws are caught
        // in BaseNetOperation.call.
        R r = (R) mRespClz.newInstance();
        // Debug builds with a non-IOException get EXCEPTION_ERROR and a message led by the
        // "method" parameter, null if unset; otherwise NETWORK_ERROR with a fixed user-facing
        // text.
        if (BuildConfig.DEBUG && !(throwable instanceof IOException)) {
            r.code = Response.EXCEPTION_ERROR;
            r.message = mParam.get("method") + ":" + throwable.toString();
        } else {
            r.code = Response.NETWORK_ERROR;
            r.message = "当前网络连接失败，请检查网络连接或稍后再试。";
        }
        r.setException(throwable);
        return r;
    }

}
