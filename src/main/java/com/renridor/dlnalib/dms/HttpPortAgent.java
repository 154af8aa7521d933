/*
 * Five fixed HTTP server port numbers, from 57910 to 57914, one per constant.
 */
package com.renridor.dlnalib.dms;

/**
 * @desp: http服务端口号代理
 */

public interface HttpPortAgent {
    int Raymanlabs = 57914;
    int PrimareLinkHd= 57913;
    int PlatinLife = 57912;
    int LibreDetector = 57910;
    int ClintAsgard = 57911;
}
