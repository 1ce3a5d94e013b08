/*
 * Converts a JSON array of order objects into Pedido beans, one per element and in the same order.
 * Every key except data_entrega must be present and non-null. A missing key makes get return null
 * and the call throws, which ends the whole conversion. Status text goes through
 * Utils.StatusPedidoToEnum, and both date strings go through Utils.StrToDate.
 */
package br.com.lannenor.utils;

import br.com.lannenor.bean.Pedido;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PedidoJsonHelper {

    public static List<Pedido> convertPedidos(JsonArray pedidosArray) {
        List<Pedido> pedidoList = new ArrayList<>();

        for (JsonElement el : pedidosArray) {
            JsonObject pedidoJsonObject = el.getAsJsonObject();

            Pedido pedido = new Pedido();
            // The server id fills both the local id and the cloud id, so the two start out equal.
            pedido.setId(pedidoJsonObject.get("id").getAsInt());
            pedido.setIdNuvem(pedidoJsonObject.get("id").getAsInt());
            pedido.setIdCarga(pedidoJsonObject.get("carga_id").getAsInt());
            pedido.setIdCliente(pedidoJsonObject.get("cliente_id").getAsInt());
            pedido.setIdEmpresa(pedidoJsonObject.get("empresa_id").getAsInt());
            pedido.setIdCidade(pedidoJsonObject.get("cidade_id").getAsInt());
            // getAsString also accepts numbers, so a numeric order number such as 1234 is stored
            // as "1234".
            pedido.setNumPedido(pedidoJsonObject.get("numero_pedido").getAsString());
            pedido.setNumNF(pedidoJsonObject.get("numero_nota_fiscal").getAsString());
            pedido.setRua(pedidoJsonObject.get("rua").getAsString());
            pedido.setCidade(pedidoJsonObject.get("cidade").getAsString());
            pedido.setUf(pedidoJsonObject.get("uf").getAsString());
            // volumes may be a JSON number or a numeric string, since getAsInt parses either form.
            pedido.setVolumes(pedidoJsonObject.get("volumes").getAsInt());
            pedido.setVendedor(pedidoJsonObject.get("vendedor").getAsString());
            pedido.setNomeCliente(pedidoJsonObject.get("nome_cliente").getAsString());
            pedido.setStatus(Utils.StatusPedidoToEnum(pedidoJsonObject.get("status").getAsString()));
            pedido.setDataCriacao(Utils.StrToDate(pedidoJsonObject.get("data_criacao").getAsString()));
            pedido.setBairro(pedidoJsonObject.get("bairro").getAsString());
            pedido.setNumero(pedidoJsonObject.get("numero").getAsString());
            pedido.setComplemento(pedidoJsonObject.get("complemento").getAsString());
            pedido.setContato(pedidoJsonObject.get("contato_celular").getAsString());
            // data_entrega is optional: when it is absent or JSON null, the delivery date stays
            // unset.
            if (pedidoJsonObject.get("data_entrega") != null && !pedidoJsonObject.get("data_entrega").isJsonNull()) {
                pedido.setDataEntrega(Utils.StrToDate(pedidoJsonObject.get("data_entrega").getAsString()));
            }

            pedidoList.add(pedido);
        }

        return pedidoList;
    }
}
