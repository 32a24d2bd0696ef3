// Stand-in for BaseRecyclerViewAdapterHelper 2: an item of a BaseMultiItemQuickAdapter, whose type picks its layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
