// Stands in for NoHttp's RequestMethod (com.yanzhenjie.nohttp).
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
