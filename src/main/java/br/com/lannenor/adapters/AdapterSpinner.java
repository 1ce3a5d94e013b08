/*
 * Feeds an AdapterView from a list of strings. getView inflates layout_spinner_adapter the first
 * time a row is needed and stores its binding in the view's tag. Recycled rows then reuse that
 * binding and only get new text.
 */
package br.com.lannenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.garvelor.lannenor.databinding.LayoutSpinnerAdapterBinding;

import java.util.List;

/**
 * One row of layout_spinner_adapter per text, the same in the closed spinner and its drop-down.
 * Positions follow the list, so position 0 is its first text.
 */
public class AdapterSpinner extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference and read on every call, so changes to it show after
     * the adapter is told the data changed.
     */
    private List<String> itens;

    public AdapterSpinner(Context context, List<String> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return this.itens.size();
    }

    @Override
    public Object getItem(int i) {
        return this.itens.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move when items are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutSpinnerAdapterBinding binding;

        if (view == null) {
            binding = LayoutSpinnerAdapterBinding.inflate(LayoutInflater.from(this.context), viewGroup, false);
            view = binding.getRoot();
            view.setTag(binding);
        } else {
            // This cast relies on each view this adapter returns carrying its binding as the tag,
            // which the branch above sets.
            binding = (LayoutSpinnerAdapterBinding) view.getTag();
        }

        binding.txvTextSpinner.setText(this.itens.get(position));

        return view;
    }

}
