/*
 * Lists messages with sender and text, each row with a delete button. Deleting opens a
 * confirmation through Utils.Confirm. On confirm, the message is removed from the database by id
 * through MensagemDAO, then from the list, and the adapter redraws. When the last message is gone
 * the hosting Activity is finished, so the context passed in must be an Activity.
 */
package br.com.lannenor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.lannenor.bean.Mensagem;
import br.com.lannenor.dao.MensagemDAO;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.R;

import java.util.List;

public class MensagensAdapter extends BaseAdapter {
    private Context context;
    private List<Mensagem> mensagens;
    private SQLiteDatabase dbSQLite;
    private MensagemDAO mensagemDAO;
    private AlertDialog dialog;

    public MensagensAdapter(Context context, SQLiteDatabase dbSQLite, List<Mensagem> mensagens){
        this.context = context;
        this.mensagens = mensagens;
        this.dbSQLite = dbSQLite;
    }

    @Override
    public int getCount() {
        return this.mensagens.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mensagens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            // Inflated with no parent, so the layout parameters declared on the XML root are not
            // applied.
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_message_adapter, null);

            viewHolder = new ViewHolder();
            viewHolder.txvRemetente = view.findViewById(R.id.txvRemetente);
            viewHolder.txvMensagem = view.findViewById(R.id.txvMensagem);
            viewHolder.btnDelete = view.findViewById(R.id.btnDelete);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.txvMensagem.setText(this.mensagens.get(i).getMensagem());
        viewHolder.txvRemetente.setText(this.mensagens.get(i).getRemetente());
        // The row position rides on the button's id so the confirm callback can find the message;
        // it is reset each bind because rows are recycled.
        viewHolder.btnDelete.setId(i);
        viewHolder.btnDelete.setOnClickListener(deleteView -> {
            // The dialog is kept in a field so the confirm callback can dismiss it after deleting.
            dialog = Utils.Confirm(this.context,
                    "Confirma excluir mensagem?",
                    "Excluir mensagem", confirmView -> {
                        mensagemDAO = new MensagemDAO(this.context, this.dbSQLite);
                        mensagemDAO.Delete(this.mensagens.get(deleteView.getId()).getId());

                        // Removes by int index, the same position used for the database delete.
                        this.mensagens.remove(deleteView.getId());
                        this.notifyDataSetChanged();
                        dialog.dismiss();

                        // Closing the screen when the list is empty relies on context being an
                        // Activity; any other Context type fails the cast.
                        if (this.mensagens.isEmpty()){
                            ((Activity) context).finish();
                        }
                    });
        });

        view.setOnClickListener(clickedView -> {
            Log.d("", "");
        });
        return view;
    }

    private class ViewHolder {
        TextView txvRemetente;
        TextView txvMensagem;
        ImageButton btnDelete;
    }
}
