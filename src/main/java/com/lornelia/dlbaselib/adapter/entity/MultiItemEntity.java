package com.lornelia.dlbaselib.adapter.entity;

/**
 * An item of an adapter with several row layouts: its type picks the layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
