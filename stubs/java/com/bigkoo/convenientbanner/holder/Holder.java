// Stand-in for ConvenientBanner's Holder (the library is not served): the holder of one banner page,
// made by the app's CBViewHolderCreator.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    /**
     * Unlike the library's Holder, whose constructor calls its abstract initView(itemView), this
     * stub has no such hook.
     */
    public Holder(View itemView) {
        super(itemView);
    }

    public abstract void updateUI(T data);
}
