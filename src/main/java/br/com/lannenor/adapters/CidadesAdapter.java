/*
 * Shows one row per city with its order count and delivered count, and lets rows be reordered. A
 * row click passes the row's adapter position to the OnItemClickListener given at construction.
 * trocar swaps two entries in the list, tells the RecyclerView how rows moved, then renumbers
 * every city's order from its list index and saves each one through CidadeDAO, so the stored order
 * follows the list.
 */
package br.com.lannenor.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lannenor.bean.Cidade;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.CidadeDAO;
import br.com.garvelor.lannenor.R;

import java.util.Collections;
import java.util.List;

public class CidadesAdapter extends RecyclerView.Adapter<CidadesAdapter.CidadeViewHolder>{

    private Context context;
    private List<Cidade> cidades;
    private SQLiteDatabase dbSQLite;
    private CidadeDAO cidadeDAO;
    private OnItemClickListener listener;

    public CidadesAdapter(Context context, List<Cidade> cidades, OnItemClickListener listener){
        this.context = context;
        this.cidades = cidades;
        // The writable database from ConSQLite backs the CidadeDAO that trocar uses to persist the
        // new order.
        this.dbSQLite = ConSQLite.getInstance(context).getWritableDatabase();
        this.cidadeDAO = new CidadeDAO(context, this.dbSQLite);
        this.listener = listener;
    }

    @Override
    public CidadeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cidades_adapter, parent, false);
        return new CidadeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CidadeViewHolder holder, int position) {
        holder.txvCidade.setText(cidades.get(position).getNome());
        holder.txvQtdPedidos.setText(cidades.get(position).getQtdPedidos() + " pedido(s)");
        // Delivered count is shown over the total, e.g. 3 delivered of 5 reads "Entregues: 3/5".
        holder.txvQtdPedidosEntregues.setText("Entregues: " + cidades.get(position).getQtdEntregue() + "/" + cidades.get(position).getQtdPedidos());
    }

    @Override
    public int getItemCount() {
        return cidades.size();
    }

    public class CidadeViewHolder extends RecyclerView.ViewHolder {

        TextView txvCidade;
        TextView txvQtdPedidos;
        TextView txvQtdPedidosEntregues;

        public CidadeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                // getAdapterPosition gives NO_POSITION while the row is being removed or awaiting
                // layout; such clicks are dropped rather than passed on.
                int pos = getAdapterPosition();

                if (pos != RecyclerView.NO_POSITION){
                    listener.onItemClick(pos);
                }
            });
            txvCidade = itemView.findViewById(R.id.txvCidade);
            txvQtdPedidos = itemView.findViewById(R.id.txvQtdPedidos);
            txvQtdPedidosEntregues = itemView.findViewById(R.id.txvQtdPedidosEntregues);
        }
    }

    public void trocar (int from, int to){
        Collections.swap(cidades, from, to);
        // Example from=1, to=4: this first move shifts old rows 2 to 4 up by one, leaving the old
        // row 4 at index 3; the second call moves index 3 to 1, which matches the swapped list.
        notifyItemMoved(from, to);
        // Between rows that are not neighbours, a swap is two moves.
        if (Math.abs(from - to) > 1) notifyItemMoved(from > to ? to + 1 : to - 1, from);

        // Every city is renumbered 0, 1, 2 and so on and saved, not just the two swapped, so one
        // swap costs one save per row.
        int indice = 0;
        for (Cidade cidade: cidades){
            cidade.setOrder(indice);
            cidadeDAO.Save(cidade);
            indice++;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Replaces the list without notifying the RecyclerView; the caller must trigger a refresh.
     */
    public void setCidades(List<Cidade> cidades){
        this.cidades = cidades;
    }
}
