/*
 * Lists the orders on a delivery route, one card per order, showing customer, order and invoice
 * numbers, phone, contact, address, volumes and a coloured status badge. Each card also flags
 * deliveries recorded but not yet synchronized. The location button opens a snackbar offering
 * Google Maps or Waze, each reached through a link built from the encoded address, with a fallback
 * to the store page when no app handles it. Tapping a pending order's card opens
 * DetalheEntregaActivity for that order id; any other status only shows a message.
 */
package br.com.lannenor.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import br.com.lannenor.activitys.DetalheEntregaActivity;
import br.com.lannenor.bean.Pedido;
import br.com.lannenor.enuns.MessageType;
import br.com.lannenor.enuns.StatusPedido;
import br.com.lannenor.utils.Utils;
import br.com.garvelor.lannenor.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class RotaEntregaAdapter extends BaseAdapter {

    private Context context;
    private List<Pedido> rotaEntregaList;
    /**
     * Scratch state reused across getView calls; it is reset at the start of each address build.
     */
    private String numero;

    public RotaEntregaAdapter(Context context, List<Pedido> rotaEntregaList){
        this.context = context;
        this.rotaEntregaList = rotaEntregaList;
    }

    @Override
    public int getCount() {
        return this.rotaEntregaList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.rotaEntregaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            // Rows are recycled: the child views are looked up once per inflated view, and every
            // bind below must set each field again, since a reused view keeps the previous order's
            // values.
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_rotas_entrega_adapter, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.txvClienteRota = view.findViewById(R.id.txvClienteRota);
            viewHolder.txvPedidoNFRota = view.findViewById(R.id.txvPedidoNFRota);
            viewHolder.txvStatusRota = view.findViewById(R.id.txvStatusRota);
            viewHolder.containerStatusRota = view.findViewById(R.id.containerStatusRota);
            viewHolder.cadRotaEntrega = view.findViewById(R.id.cadRotaEntrega);
            viewHolder.containerNaoSincronizado = view.findViewById(R.id.containerNaoSincronizado);
            viewHolder.btnAppLocation = view.findViewById(R.id.btnAppLocation);
            viewHolder.txvTelefone = view.findViewById(R.id.txvTelefone);
            viewHolder.txvContato = view.findViewById(R.id.txvContato);
            viewHolder.txvComplemento = view.findViewById(R.id.txvComplemento);
            viewHolder.txvBairro = view.findViewById(R.id.txvBairro);
            viewHolder.txvRua = view.findViewById(R.id.txvRua);
            viewHolder.txvPedidoVolume = view.findViewById(R.id.txvPedidoVolume);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // The banner shows when the order has a delivery date but no sync date, meaning it is
        // delivered on the device but not yet synchronized; every other combination hides it.
        if (this.rotaEntregaList.get(position).getDataEntrega() != null && this.rotaEntregaList.get(position).getDataSincronizacao() == null){
            viewHolder.containerNaoSincronizado.setVisibility(LinearLayout.VISIBLE);
        }else{
            viewHolder.containerNaoSincronizado.setVisibility(LinearLayout.GONE);
        }

        // The row position is stored as the button's id so the click handler can read it back; it
        // is reset on every bind because rows are recycled.
        viewHolder.btnAppLocation.setId(position);
        viewHolder.btnAppLocation.setOnClickListener(clickedView -> {
            int posicao = clickedView.getId();
            // LENGTH_INDEFINITE keeps the snackbar up until one of its buttons dismisses it.
            Snackbar snackbar = Snackbar.make(clickedView, "", Snackbar.LENGTH_INDEFINITE);

            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            // The snackbar's own views and padding are removed so the inflated layout_select_app
            // fills it entirely.
            snackbarLayout.removeAllViews();
            snackbarLayout.setPadding(0, 0, 0, 0);

            View snackView = LayoutInflater.from(this.context).inflate(R.layout.layout_select_app, null);

            ImageButton btnCloseSnackbar = snackView.findViewById(R.id.btnCloseSnackbar);
            MaterialButton btnWaze = snackView.findViewById(R.id.btnWaze);
            MaterialButton btnGoogleMaps = snackView.findViewById(R.id.btnGoogleMaps);

            btnCloseSnackbar.setOnClickListener(closedButton -> snackbar.dismiss());
            btnGoogleMaps.setOnClickListener(openGoogleMaps -> {
                try {
                    // Only a destination is given, so the directions start from the user's current
                    // location.
                    String url = "https://www.google.com/maps/dir/?api=1" +
                            "&destination=" + getEnderecoEncode(this.rotaEntregaList.get(posicao));

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Pinning the package makes startActivity throw ActivityNotFoundException when
                    // Google Maps is missing, and the catch turns that into a store page request.
                    intent.setPackage("com.google.android.apps.maps");

                    this.context.startActivity(intent);
                    snackbar.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    // The market: scheme opens the app's store listing so the user can install
                    // Maps.
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    this.context.startActivity(intent);
                    snackbar.dismiss();
                }
            });

            btnWaze.setOnClickListener(openClientLocation -> {
                try {
                    // Waze gets the same encoded address as a search query, with navigate=yes
                    // asking it to start navigation; position and posicao hold the same value
                    // here.
                    String url = "https://waze.com/ul?q=" + getEnderecoEncode(this.rotaEntregaList.get(position)) + "&navigate=yes";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this.context.startActivity(intent);
                    snackbar.dismiss();
                } catch ( ActivityNotFoundException anfe) {
                    // When no app handles the link, this falls back to the Waze store listing.
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                    this.context.startActivity(intent);
                    snackbar.dismiss();
                }
            });

            // The custom view is added only after all three buttons are wired, then the snackbar
            // is shown.
            snackbarLayout.addView(snackView);
            snackbar.show();
        });

        viewHolder.cadRotaEntrega.setId(position);
        viewHolder.cadRotaEntrega.setOnClickListener(viewCard -> {
            // Only pending orders can be edited. Request code REQUEST_RESULT_INTENT comes back to
            // the host Activity's onActivityResult, so context must be an Activity.
            if (this.rotaEntregaList.get(viewCard.getId()).getStatus() == StatusPedido.PEDIDO_PENDENTE) {
                Intent intent = new Intent(context, DetalheEntregaActivity.class);
                intent.putExtra("idPedido", this.rotaEntregaList.get(viewCard.getId()).getId());
                ((Activity) this.context).startActivityForResult(intent, Utils.REQUEST_RESULT_INTENT);
            } else {
                // Any order that is not pending only gets an info message; nothing is opened.
                Utils.ShowMessage(this.context, "Pedido não disponível para alterações", "Atenção", MessageType.INFO, null);
            }
        });

        viewHolder.txvClienteRota.setText(this.rotaEntregaList.get(position).getNomeCliente());
        // Order and invoice numbers share one line, e.g. order 123 with invoice 456 reads "Pedido:
        // #123 / 456".
        viewHolder.txvPedidoNFRota.setText("Pedido: #" + this.rotaEntregaList.get(position).getNumPedido() + " / " + this.rotaEntregaList.get(position).getNumNF());
        viewHolder.txvTelefone.setText("Telefone: " + this.rotaEntregaList.get(position).getTelefone());

        // A null or empty contact shows only the label, so a reused row does not keep the previous
        // contact.
        if (this.rotaEntregaList.get(position).getContato() == null || this.rotaEntregaList.get(position).getContato().isEmpty()) {
            viewHolder.txvContato.setText("Contato: ");
        }else{
            viewHolder.txvContato.setText("Contato: " + this.rotaEntregaList.get(position).getContato());
        }

        // The complement follows the same rule: null or empty leaves just the label.
        if (this.rotaEntregaList.get(position).getComplemento() == null || this.rotaEntregaList.get(position).getComplemento().isEmpty()) {
            viewHolder.txvComplemento.setText("Complemento: ");
        }else{
            viewHolder.txvComplemento.setText("Complemento: " + this.rotaEntregaList.get(position).getComplemento());
        }
        viewHolder.txvBairro.setText("Bairro: " + this.rotaEntregaList.get(position).getBairro());

        // Cleared first so an order without a number does not show the previous row's number.
        numero = "";
        if (this.rotaEntregaList.get(position).getNumero() != null && !this.rotaEntregaList.get(position).getNumero().isEmpty()) {
            numero = ", Número: " + this.rotaEntregaList.get(position).getNumero();
        }
        // Example: street "Rua A" with number "10" gives "Rua: Rua A, Número: 10"; without a
        // number it is "Rua: Rua A".
        viewHolder.txvRua.setText("Rua: " + this.rotaEntregaList.get(position).getRua() + numero);

        // A volume count of zero or less shows only the label.
        if (this.rotaEntregaList.get(position).getVolumes() > 0) {
            viewHolder.txvPedidoVolume.setText("Voumes: " + this.rotaEntregaList.get(position).getVolumes());
        }else{
            viewHolder.txvPedidoVolume.setText("Voumes: ");
        }

        // Each of the three handled statuses sets the text, text colour and badge background
        // together; a status outside these cases leaves all three as they were.
        switch (this.rotaEntregaList.get(position).getStatus()){
            case PEDIDO_ENTREGUE:
                viewHolder.txvStatusRota.setText("Entregue");
                viewHolder.txvStatusRota.setTextColor(ContextCompat.getColor(this.context, R.color.green_700));
                viewHolder.containerStatusRota.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bg_container_status_rota_entregue));
                break;
            case PEDIDO_PENDENTE:
                viewHolder.txvStatusRota.setText("Pendente");
                viewHolder.txvStatusRota.setTextColor(ContextCompat.getColor(this.context, R.color.yellow_warning));
                viewHolder.containerStatusRota.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bg_container_status_rota_pendente));
                break;
            case PEDIDO_RECUSADO:
                viewHolder.txvStatusRota.setText("Recusado");
                viewHolder.txvStatusRota.setTextColor(ContextCompat.getColor(this.context, R.color.red_danger));
                viewHolder.containerStatusRota.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bg_container_status_rota_recusado));
                break;
        }

        return view;
    }

    /**
     * Holds the child views found for one row so getView skips findViewById on recycled views.
     */
    static class ViewHolder {
        LinearLayout containerStatusRota;
        LinearLayout containerNaoSincronizado;
        TextView txvClienteRota;
        TextView txvPedidoNFRota;
        TextView txvStatusRota;
        CardView cadRotaEntrega;
        ImageButton btnAppLocation;
        TextView txvTelefone;
        TextView txvContato;
        TextView txvComplemento;
        TextView txvBairro;
        TextView txvRua;
        TextView txvPedidoVolume;
    }

    /**
     * Builds the destination from street, city and state only, then percent-encodes it; e.g. "Rua
     * A", "X", "SP" joins to "Rua A, X, SP" and encodes as "Rua%20A%2C%20X%2C%20SP".
     */
    private String getEnderecoEncode(Pedido pedido) {
        return Uri.encode(pedido.getRua() + ", " + pedido.getCidade() + ", " + pedido.getUf());
    }

    /**
     * Swaps in a new list without notifying; the caller must call notifyDataSetChanged for the
     * rows to update.
     */
    public void setRotaEntregaList(List<Pedido> rotaEntregaList){
        this.rotaEntregaList = rotaEntregaList;
    }
}
