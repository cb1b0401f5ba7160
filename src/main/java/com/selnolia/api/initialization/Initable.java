package com.selnolia.api.initialization;

import com.selnolia.api.resourceLocator.ResourceLocator;

import java.util.List;

/**
 * A component that the host initializes once with its init parameters (KeyValuePair list),
 * its configuration fragments and the resource locator to find its resources with.
 */
public interface Initable {
    public void init(List initParams, List configFragments, ResourceLocator resourceLocator)
        throws InitManagerException;
}
