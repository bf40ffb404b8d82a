/*
 * Shows a list of time-range strings as a horizontal RecyclerView list, one text item per entry.
 * It also implements the AutoLocateHorizontalView callback interface. getItemView hands that view
 * the item layout it inflated most recently. onViewSelected recolors an item's text: white when
 * selected, otherwise the FFB2B2 text color resource. The list is held by reference, so the caller
 * owns it and any changes show up after a notify call.
 */
package com.torlemex.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.common.view.AutoLocateHorizontalView;
import com.torlemex.user.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 时间段 横向列表 适配器
 */
public class JavaTimeQuantumHorizontalAdapter extends RecyclerView.Adapter<JavaTimeQuantumHorizontalAdapter.ViewHolder> implements AutoLocateHorizontalView.IAutoLocateHorizontalView {
    private Context context;
    private List<String> dataList;
    /**
     * Stores the last inflated item view and is overwritten on each onCreateViewHolder; it stays
     * null until the first one.
     */
    private View view;

    public JavaTimeQuantumHorizontalAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NotNull
    @Override
    public JavaTimeQuantumHorizontalAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.list_item_chooser_time_quantum_linear, viewGroup, false);
        return new JavaTimeQuantumHorizontalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.setValue(dataList.get(i));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public View getItemView() {
        return view;
    }

    /**
     * Receives a color resource id rather than a color value; ViewHolder.setTextColor resolves it
     * against the text view's context.
     */
    @Override
    public void onViewSelected(boolean selected, int adapterPosition, RecyclerView.ViewHolder holder, int relativePosition) {
        int color = (selected) ? android.R.color.white : R.color.color_text_FFB2B2;
        ((ViewHolder) holder).setTextColor(color);
    }

    /**
     * Caches the single text view once per holder so binding and recoloring skip repeated
     * findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_list_item_chooser_time_quantum_linear);
        }

        void setValue(String value) {
            textView.setText(value);
        }

        void setTextColor(int color) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), color));
        }
    }
}
