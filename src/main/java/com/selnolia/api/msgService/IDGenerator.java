package com.selnolia.api.msgService;

/**
 * Generates message IDs. init runs once before the first generateID.
 */
public interface IDGenerator {
    public void init();

    public String generateID();
}
