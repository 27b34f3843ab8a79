/*
 * Plain entity for a camera mode: a name plus system, continuous and storePath settings, each read
 * and written through its own getter and setter pair, with the row id inherited from the base
 * entity.
 */
package com.privario.photographer;

import com.privario.support.entity.AbstractIdentifyEntity;

/**
 * Camera mode. Its mode items name the values an album of this mode is labelled by.
 */
public class Mode extends AbstractIdentifyEntity {
    private String name;
    private boolean system;
    private boolean continuous;
    /**
     * May hold a placeholder rather than a directory: the seeded 订单 mode stores
     * {DIRECTORY_PICTURES}.
     */
    private String storePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }
}
