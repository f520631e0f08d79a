package cn.ar365.artime.entities;

/**
 * Answer to auth/bindPhone: the user token under responses, as auth/login gives it.
 */
public class BindEntity extends WXEntity {
}
