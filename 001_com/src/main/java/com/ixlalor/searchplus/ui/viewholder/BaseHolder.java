/*
 * Base for every card holder: it inflates the given layout and requires a bind(T) to fill it.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    public BaseHolder(LayoutInflater inflater, ViewGroup parent, int resId) {
        // attachToRoot is false because RecyclerView attaches holder views itself.
        super(inflater.inflate(resId, parent, false));
    }

    public abstract void bind(T data);
}
