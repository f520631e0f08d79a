/*
 * Base for request params that sends every request to ServerHosts.BASE_URL and finds the response
 * class from the subclass's generic argument.
 */
package cn.ar365.artime.net.request;

import cn.ar365.artime.net.InterfaceList;
import cn.ar365.artime.net.ServerHosts;
import cn.ar365.artime.net.response.BaseResponse;
import cn.belbefen.android.base.net.BaseParam;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 最基本的Plus业务的接口请求 RequestParam
 */
class PlusBaseParam<R extends BaseResponse> extends BaseParam implements InterfaceList {
    private PlusBaseParam(Class respClz) {
        super(respClz);
    }

    /**
     * Walks from the runtime class up through its superclasses until one's generic superclass has
     * a Class as its first argument; e.g. new CheckParam(..) sees PlusBaseParam<CheckResponse> and
     * stores CheckResponse. If Object is reached, clz stays null, and the assert stops that only
     * when assertions are on.
     */
    PlusBaseParam() {
        this(null);
        Class clz = null;
        Class findCls = getClass();
        while (true) {
            if (findCls == Object.class) {
                break;
            }
            Type type = findCls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type[] types = parameterizedType.getActualTypeArguments();
                if (types[0] instanceof Class) {
                    clz = (Class) types[0];
                    break;
                }
            }
            findCls = findCls.getSuperclass();
        }
        assert clz != null;
        mRespClz = clz;
    }

    @Override
    public String getHost() {
        return  ServerHosts.BASE_URL;
    }
}
