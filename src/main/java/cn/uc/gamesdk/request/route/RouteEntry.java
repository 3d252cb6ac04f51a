/*
 * One service-to-URL pair, filled through the @Key names service and url; RouteLoader reads both
 * fields.
 */
package cn.uc.gamesdk.request.route;

import cn.gundam.sdk.shell.param.Params;

/**
 * One entry of route.json's "route" array: a service name and the base URL serving it.
 */
public class RouteEntry extends Params {

    @Key("service")
    String service;
    @Key("url")
    String url;
}
