/*
 * Lists the photos attached to an occurrence, each with a delete button. getView reuses rows
 * through ViewHolder tags and decodes each photo from its file path. A delete first removes the
 * database record through OcorrenciaFotoDAO. Only if that succeeds are the file and the list entry
 * removed, after which the caller's handleDeletePressed listener runs and the adapter redraws.
 */
package br.com.lannenor.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.lannenor.bean.OcorrenciaFoto;
import br.com.lannenor.dao.OcorrenciaFotoDAO;
import br.com.garvelor.lannenor.R;

import java.io.File;
import java.util.List;

public class FotoOcorrenciaAdapter extends BaseAdapter {

    private Context context;
    private List<OcorrenciaFoto> fotoOcorrenciaList;
    private View.OnClickListener handleDeletePressed;
    private SQLiteDatabase dbSQLite;
    private OcorrenciaFotoDAO ocorrenciaFotoDAO;

    /**
     * The DAO is not built here; it is created on the first delete, from this context and
     * database.
     */
    public FotoOcorrenciaAdapter(Context context, List<OcorrenciaFoto> fotoOcorrenciaList, SQLiteDatabase dbSQLite, View.OnClickListener handleDeletePressed){
        this.context = context;
        this.fotoOcorrenciaList = fotoOcorrenciaList;
        this.dbSQLite = dbSQLite;
        this.handleDeletePressed = handleDeletePressed;
    }

    @Override
    public int getCount() {
        return fotoOcorrenciaList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.fotoOcorrenciaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_foto_ocorrencia_adapter, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.imgFotoOcorrencia = view.findViewById(R.id.imgFotoOcorrencia);
            viewHolder.btnDeleteImageFoto = view.findViewById(R.id.btnDeleteImageFoto);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // The button's view id carries the row position so the click handler can find which photo
        // to delete; it is reset on every bind because rows are recycled.
        viewHolder.btnDeleteImageFoto.setId(position);
        viewHolder.btnDeleteImageFoto.setOnClickListener(deleteView -> {
            int pos = deleteView.getId();
            if (ocorrenciaFotoDAO == null){
                ocorrenciaFotoDAO = new OcorrenciaFotoDAO(this.context, this.dbSQLite);
            }

            // delete reports whether the record was removed; on false nothing else changes, so the
            // file and the list entry stay.
            if(ocorrenciaFotoDAO.delete(this.fotoOcorrenciaList.get(pos).getId())){

                File foto = new File(this.fotoOcorrenciaList.get(pos).getPathFoto());
                foto.delete();

                // getId returns an int, so this removes by index, dropping the same entry read
                // above.
                fotoOcorrenciaList.remove(deleteView.getId());
                // The callback gets the button view, whose id still holds the removed position,
                // after the list has already shrunk.
                this.handleDeletePressed.onClick(deleteView);
                notifyDataSetChanged();
            }
        });

        if (this.fotoOcorrenciaList.get(position).getPathFoto() != null) {
            Bitmap bm = BitmapFactory.decodeFile(this.fotoOcorrenciaList.get(position).getPathFoto());

            // Clearing the tint keeps the decoded photo from being recoloured by any tint set on
            // the ImageView.
            viewHolder.imgFotoOcorrencia.setImageTintList(null);
            viewHolder.imgFotoOcorrencia.setImageBitmap(bm);
        } else {
            // A row without a path is cleared so a recycled view does not keep the previous row's
            // photo.
            viewHolder.imgFotoOcorrencia.setImageBitmap(null);
        }
        return view;
    }

    static class ViewHolder {
        ImageView imgFotoOcorrencia;
        ImageButton btnDeleteImageFoto;
    }

    public void setFotoOcorrenciaList(List<OcorrenciaFoto> fotoOcorrenciaList){
        this.fotoOcorrenciaList = fotoOcorrenciaList;
    }
}
