/*
 * Converts a Gson JSON array into TipoOcorrencia beans, one per element in array order, copying id
 * and descricao.
 */
package br.com.lannenor.utils;

import br.com.lannenor.bean.TipoOcorrencia;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TipoOcorrenciaJsonHelper {

    public static List<TipoOcorrencia> convertTiposOcorrencias(JsonArray tiposOcorrenciasArray) {

        // An empty array yields an empty list.
        List<TipoOcorrencia> tipoOcorrenciaList = new ArrayList<>();

        for (JsonElement el : tiposOcorrenciasArray) {

            // Each element must be an object with both keys; otherwise a Gson call throws and the
            // whole conversion fails.
            JsonObject tipoOcorrenciaJsonObject = el.getAsJsonObject();

            TipoOcorrencia tipoOcorrencia = new TipoOcorrencia();
            tipoOcorrencia.setId(tipoOcorrenciaJsonObject.get("id").getAsInt());
            tipoOcorrencia.setDescricao(Utils.UTF8Encode(tipoOcorrenciaJsonObject.get("descricao").getAsString()));

            tipoOcorrenciaList.add(tipoOcorrencia);
        }

        return tipoOcorrenciaList;

    }


}
