package com.selnolia.api.resourceLocator;

import java.net.URL;

/**
 * Finds resources by name on the class path.
 */
public class ResourceLocator {
    private static final ResourceLocator defaultLocator = new ResourceLocator();

    public static ResourceLocator getDefaultResourceLocator() {
        return defaultLocator;
    }

    /**
     * Returns null when the class path holds no resource of that name.
     */
    public ResourceEntry getResourceEntry(String name) {
        URL url = ResourceLocator.class.getClassLoader().getResource(name);
        return (url == null) ? null : new ResourceEntry(url);
    }
}
