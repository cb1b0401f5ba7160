/*
 * Holds the URL of a resource that ResourceLocator found; callers open that URL or pass it on.
 */
package com.selnolia.api.resourceLocator;

import java.net.URL;

/**
 * A located resource.
 */
public class ResourceEntry {
    private URL url;

    public ResourceEntry(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
