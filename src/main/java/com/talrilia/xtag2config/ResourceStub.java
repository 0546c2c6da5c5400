package com.talrilia.xtag2config;

/**
 * Resource ID class without entries.
 */
public final class ResourceStub {

}
