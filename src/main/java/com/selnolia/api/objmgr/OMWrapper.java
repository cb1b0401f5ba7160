/*
 * Maps a class name to the class to load: getClass looks the name up in a lazily loaded
 * Properties, falls back to the name itself and loads the result with Class.forName. getObject
 * goes through getClass and then calls the no-argument constructor. isObjectMapped reports only
 * explicit entries. All three read the same cached map, which is loaded on the first call.
 */
package com.selnolia.api.objmgr;

import com.selnolia.api.resourceLocator.ResourceEntry;
import com.selnolia.api.resourceLocator.ResourceLocator;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Object manager: maps a class name to the implementation class to use for it. The mappings are
 * read once from the optional class-path resource ObjectMap.properties
 * (<code>name = implementation class name</code>); an unmapped class maps to itself.
 */
public class OMWrapper {
    private static final Logger log = LogManager.getLogger(OMWrapper.class);

    public static final String OBJECT_MAP = "ObjectMap.properties";

    private static Properties objectMap;

    private OMWrapper() {
    }

    public static Class getClass(Class aClass) throws ObjMgrException {
        return getClass(aClass.getName());
    }

    public static Class getClass(String className) throws ObjMgrException {
        // With an entry com.a.Foo = com.b.FooImpl, the name com.a.Foo loads FooImpl, and an
        // unmapped name loads itself; trim drops trailing spaces that Properties keeps in values.
        String mappedName = getObjectMap().getProperty(className, className);
        try {
            return Class.forName(mappedName.trim());
        } catch (ClassNotFoundException e) {
            throw new ObjMgrException("Can't find class [" + mappedName + "] for [" + className + "]", e);
        }
    }

    public static Object getObject(Class aClass) throws ObjMgrException {
        Class mappedClass = getClass(aClass);
        try {
            // The mapped class needs a no-argument constructor that can be called; a missing or
            // failing constructor is wrapped in ObjMgrException.
            return mappedClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ObjMgrException("Can't create an instance of [" + mappedClass.getName() + "]", e);
        }
    }

    public static boolean isObjectMapped(Class aClass) {
        // True only for an explicit entry, even one that maps a class to itself.
        return getObjectMap().containsKey(aClass.getName());
    }

    /**
     * Synchronized so that concurrent first calls load the file once. A read error is logged and
     * keeps whatever loaded before it, and the load is not retried.
     */
    private static synchronized Properties getObjectMap() {
        if (objectMap == null) {
            objectMap = new Properties();
            ResourceEntry re = ResourceLocator.getDefaultResourceLocator().getResourceEntry(OBJECT_MAP);
            if (re != null) {
                try (InputStream in = re.getUrl().openStream()) {
                    objectMap.load(in);
                } catch (Exception e) {
                    log.error("Error reading " + OBJECT_MAP, e);
                }
            }
        }
        return objectMap;
    }
}
