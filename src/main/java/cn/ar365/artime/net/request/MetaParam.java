package cn.ar365.artime.net.request;

import cn.ar365.artime.net.response.BaseResponse;

public class MetaParam extends PlusBaseParam<BaseResponse> {

    /**
     * Sends the picture name, hash and activity number under pic_name, pic_hash and activity_no;
     * the response is only checked for success.
     */
    public MetaParam(String pictureName, String hash, String ActivityNum) {
        super();
        put("pic_name", pictureName);
        put("pic_hash", hash);
        put("activity_no", ActivityNum);
    }

    @Override
    public String getUri() {
        return META_ADD;
    }

}
