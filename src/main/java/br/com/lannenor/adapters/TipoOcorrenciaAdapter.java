/*
 * Shows occurrence types as checkbox rows and keeps exactly one checked after any click. A click
 * on either the checkbox or its label runs CheckBoxClick, which clears the flag on every item,
 * sets it on the clicked position and redraws, so the item flags decide what is shown.
 * getTipoOcorrenciaList hands back the same list, and a caller reads the choice from it via
 * isChecked.
 */
package br.com.lannenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.lannenor.bean.TipoOcorrencia;
import br.com.garvelor.lannenor.R;

import java.util.List;

public class TipoOcorrenciaAdapter extends BaseAdapter {

    private Context context;
    private List<TipoOcorrencia> tipoOcorrenciaList;

    public TipoOcorrenciaAdapter(Context context, List<TipoOcorrencia> tipoOcorrenciaList){
        this.context = context;
        this.tipoOcorrenciaList = tipoOcorrenciaList;
    }

    @Override
    public int getCount() {
        return this.tipoOcorrenciaList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.tipoOcorrenciaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_tipo_ocorrencia_adapter, viewGroup, false);
            viewHolder.checkProdDefeito = view.findViewById(R.id.checkProdDefeito);
            viewHolder.txvProdDefeito = view.findViewById(R.id.txvProdDefeito);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.txvProdDefeito.setText(this.tipoOcorrenciaList.get(position).getDescricao());
        viewHolder.checkProdDefeito.setChecked(this.tipoOcorrenciaList.get(position).isChecked());
        // Both views carry the row position as their id so one handler serves them; it is reset
        // each bind because rows are recycled.
        viewHolder.checkProdDefeito.setId(position);
        viewHolder.checkProdDefeito.setOnClickListener(this::CheckBoxClick);
        viewHolder.txvProdDefeito.setId(position);
        viewHolder.txvProdDefeito.setOnClickListener(this::CheckBoxClick);

        return view;
    }

    /**
     * Clicking a box that is already checked toggles the CheckBox off on its own, but the redraw
     * rebinds it from the flag, so it shows checked again; the selection can be moved but never
     * cleared here.
     */
    private void CheckBoxClick(View view){
        for (TipoOcorrencia tipoOcorrencia: this.tipoOcorrenciaList){
            tipoOcorrencia.setChecked(false);
        }

        this.tipoOcorrenciaList.get(view.getId()).setChecked(true);
        this.notifyDataSetChanged();
    }

    public List<TipoOcorrencia> getTipoOcorrenciaList() {
        return tipoOcorrenciaList;
    }

    private static class ViewHolder {
        public CheckBox checkProdDefeito;
        public TextView txvProdDefeito;
    }
}
