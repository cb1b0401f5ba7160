package com.selnolia.api.initialization;

import com.selnolia.api.exception.SelnoliaException;

/**
 * Initialization exception class, thrown by Initable.init.
 */
public class InitManagerException extends SelnoliaException {
}
