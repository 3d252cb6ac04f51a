/*
 * Loads routes lazily on the first lookup, then scans them in order for an exact service name.
 */
package cn.uc.gamesdk.request.route;

import java.util.List;

/**
 * Finds a service's URL among the routes a subclass loads. The routes are loaded once.
 */
public abstract class RouteLoader {

    private List<RouteEntry> routes;
    /**
     * Kept apart from routes so that a null load is not retried: after one failed load, every
     * lookup returns null.
     */
    private boolean loaded = false;

    /**
     * Returns null when no routes could be loaded.
     */
    abstract List<RouteEntry> loadRoutes();

    /**
     * Returns null when no route names the service.
     */
    public synchronized String getServiceUrl(String service) {
        if (!loaded) {
            routes = loadRoutes();
            loaded = true;
        }
        if (routes != null) {
            for (RouteEntry route : routes) {
                // The first match wins when two entries name the same service; a null service
                // throws here.
                if (service.equals(route.service))
                    return route.url;
            }
        }
        return null;
    }
}
