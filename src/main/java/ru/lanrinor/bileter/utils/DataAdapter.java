/*
 * RecyclerView adapter base that also makes subclasses expose their backing item list.
 */
package ru.lanrinor.bileter.utils;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class DataAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract ArrayList<T> getData();
}
